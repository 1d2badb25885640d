/*
 * Builds a ServiceComponentImpl for Hilt from the stored application component; the service given
 * to service() is not kept, so every build() yields an equivalent component.
 */
package app.di;

import android.app.Service;

import dagger.hilt.android.internal.builders.ServiceComponentBuilder;

public final class ServiceHolder implements ServiceComponentBuilder
{
    public final AppComponentImpl appComponent;

    public ServiceHolder(AppComponentImpl appComponent)
    {
        this.appComponent = appComponent;
    }

    @Override
    public ServiceHolder service(Service service)
    {
        return this;
    }

    @Override
    public ServiceComponentImpl build()
    {
        return new ServiceComponentImpl(this.appComponent);
    }
}

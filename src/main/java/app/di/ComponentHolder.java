/*
 * Builds a new ActivityRetainedComponentImpl around the stored AppComponentImpl on each build()
 * call, giving every retained component the same application parent.
 */
package app.di;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;

public final class ComponentHolder implements ActivityRetainedComponentBuilder
{
    public final AppComponentImpl appComponent;

    public ComponentHolder(AppComponentImpl appComponent)
    {
        this.appComponent = appComponent;
    }

    @Override
    public ActivityRetainedComponentImpl build()
    {
        return new ActivityRetainedComponentImpl(this.appComponent);
    }
}

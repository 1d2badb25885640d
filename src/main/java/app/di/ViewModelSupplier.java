/*
 * Builds a ViewModelFactoryImpl for Hilt from the application and retained components. The
 * SavedStateHandle and ViewModelLifecycle handed to its setters are not stored, and each build()
 * returns a new factory.
 */
package app.di;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

public final class ViewModelSupplier implements ViewModelComponentBuilder
{
    public final AppComponentImpl appComponent;
    public final ActivityRetainedComponentImpl activityRetainedComponent;

    public ViewModelSupplier(AppComponentImpl appComponent, ActivityRetainedComponentImpl activityRetainedComponent)
    {
        this.appComponent = appComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }

    @Override
    public ViewModelSupplier savedStateHandle(SavedStateHandle handle)
    {
        // Returns this so Hilt can chain the setters before build().
        return this;
    }

    @Override
    public ViewModelSupplier viewModelLifecycle(ViewModelLifecycle viewModelLifecycle)
    {
        return this;
    }

    @Override
    public ViewModelFactoryImpl build()
    {
        return new ViewModelFactoryImpl(this.appComponent, this.activityRetainedComponent);
    }
}

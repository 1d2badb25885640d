package app.di;

import app.store.CacheStore;

/**
 * Captures both parent components so view models can be created later within the retained scope.
 */
public final class ViewModelSupplier implements CacheStore
{
    public final AppComponentImpl appComponent;
    public final ActivityRetainedComponentImpl activityRetainedComponent;

    public ViewModelSupplier(AppComponentImpl appComponent, ActivityRetainedComponentImpl activityRetainedComponent)
    {
        this.appComponent = appComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }
}

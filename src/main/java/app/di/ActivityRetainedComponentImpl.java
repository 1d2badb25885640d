package app.di;

import app.lifecycle.ActivityRetainedLifecycle;
import app.provider.Provider;
import app.providers.Providers;

/**
 * Component that outlives single activity instances; it hands its parents to children through b().
 */
public final class ActivityRetainedComponentImpl extends ServiceComponentBase
{
    public final ActivityRetainedComponentImpl activityRetainedComponent = this;
    public final AppComponentImpl appComponent;
    public Provider<Object> lifecycleSupplier;

    public ActivityRetainedComponentImpl(AppComponentImpl appComponent)
    {
        this.appComponent = appComponent;
        // Wrapped once at construction, so a() goes through the same provider for the whole life
        // of this component.
        this.lifecycleSupplier = Providers.provider((Provider)new ActivityRetainedSupplier());
    }

    @Override
    public ActivityRetainedParams b()
    {
        return new ActivityRetainedParams(this.appComponent, this.activityRetainedComponent);
    }

    @Override
    public ActivityRetainedLifecycle a()
    {
        return (ActivityRetainedLifecycle)this.lifecycleSupplier.get();
    }

    /**
     * Each get() builds a new object; any caching comes from the wrapping provider.
     */
    public static final class ActivityRetainedSupplier<T> implements Provider<T>
    {
        @Override
        public T get()
        {
            return (T) new dagger.hilt.android.internal.managers.c_2.d_2();
        }
    }
}

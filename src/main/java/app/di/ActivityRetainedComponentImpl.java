package app.di;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * Component that outlives single activity instances; it hands its parents to children through activityComponentBuilder().
 */
public final class ActivityRetainedComponentImpl extends ServiceComponentBase
{
    public final ActivityRetainedComponentImpl activityRetainedComponent = this;
    public final AppComponentImpl appComponent;
    public Provider<Object> lifecycleSupplier;

    public ActivityRetainedComponentImpl(AppComponentImpl appComponent)
    {
        this.appComponent = appComponent;
        // Wrapped once at construction, so getActivityRetainedLifecycle() goes through the same provider for the whole life
        // of this component.
        this.lifecycleSupplier = DoubleCheck.provider((Provider)new ActivityRetainedSupplier());
    }

    @Override
    public ActivityRetainedParams activityComponentBuilder()
    {
        return new ActivityRetainedParams(this.appComponent, this.activityRetainedComponent);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle()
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
            return (T) new RetainedLifecycleImpl();
        }
    }
}

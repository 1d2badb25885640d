package app.di;

/**
 * Carries the two parent components that a child component needs when it is built.
 */
public final class  ActivityRetainedParams
{
    public final AppComponentImpl appComponent;
    public final ActivityRetainedComponentImpl activityRetainedComponent;

    public ActivityRetainedParams(AppComponentImpl appComponent, ActivityRetainedComponentImpl activityRetainedComponent)
    {
        this.appComponent = appComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }
}

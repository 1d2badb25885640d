package app.di;

/**
 * The retained component is accepted but not kept; only the app and activity components are
 * stored.
 */
public final class ViewComponentBuilder
{
    public final AppComponentImpl appComponent;
    public final ActivityComponentImpl activityComponent;

    public ViewComponentBuilder(AppComponentImpl appComponent, ActivityRetainedComponentImpl activityRetainedComponent, ActivityComponentImpl activityComponent)
    {
        this.appComponent = appComponent;
        this.activityComponent = activityComponent;
    }
}

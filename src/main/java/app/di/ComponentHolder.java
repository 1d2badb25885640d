package app.di;

/**
 * Holds only the application component, for builders that need no parent below it.
 */
public final class ComponentHolder
{
    public final AppComponentImpl appComponent;

    public ComponentHolder(AppComponentImpl appComponent)
    {
        this.appComponent = appComponent;
    }
}

package app.di;

/**
 * Holds the application component for services to reach.
 */
public final class ServiceHolder
{
    public final AppComponentImpl appComponent;

    public ServiceHolder(AppComponentImpl appComponent)
    {
        this.appComponent = appComponent;
    }
}

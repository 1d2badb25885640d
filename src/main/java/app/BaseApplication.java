package app;

import android.app.Application;

/**
 * Root of the application chain (BaseApplication, VgrApp, InjectableApp, App): the platform's
 * Application with nothing added.
 */
public class BaseApplication extends Application {
}

/*
 * Creates the application-wide component lazily through Hilt's ApplicationComponentManager,
 * building an AppComponentImpl around this Application, and injects the App once in onCreate
 * before the parent's onCreate runs.
 */
package app.di;

import org.torvitia.generic.VgrApp;
import org.torvitia.lifeline.App;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class InjectableApp extends VgrApp implements GeneratedComponentManager<Object>  {
    public final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            return new AppComponentImpl(new ApplicationContextModule(InjectableApp.this));
        }
    });

    @Override
    public final Object generatedComponent() {
        return componentManager.generatedComponent();
    }

    public boolean injected = false;
    @Override
    public void onCreate() {
        // The flag stops a second onCreate call from injecting again; the cast to App requires
        // every subclass to be an App.
        if (!injected) {
            injected = true;
            ((AppInjector) generatedComponent()).inject((App)this);
        }
        super.onCreate();
    }
}

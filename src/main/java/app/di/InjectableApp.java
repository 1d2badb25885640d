package app.di;

import org.torvitia.generic.VgrApp;
import org.torvitia.lifeline.App;

import app.generated.GeneratedApplication;

/**
 * Application base that builds the application component lazily and injects the application once.
 */
public abstract class InjectableApp extends VgrApp implements GeneratedApplication  {
    public final dagger.hilt.android.internal.managers.d_2 componentManager = new dagger.hilt.android.internal.managers.d_2(new dagger.hilt.android.internal.managers.e_2() {
    });

    @Override
    public final Object generatedComponent() {
        // The component manager creates the component on first call and returns the same one on
        // later calls.
        return componentManager.F();
    }

    public boolean injected = false;
    @Override
    public void onCreate() {
        // The flag stops a second injection if onCreate runs again. Injection happens before
        // super.onCreate, so fields are ready for it.
        if (!injected) {
            injected = true;
            ((AppInjector) generatedComponent()).inject((App)this);
        }
        super.onCreate();
    }
}

/*
 * Declares the one call that fills the App's injected fields.
 */
package app.di;

import org.torvitia.lifeline.App;

public interface AppInjector {
    void inject(App app);
}

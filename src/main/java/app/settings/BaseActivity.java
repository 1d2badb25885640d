package app.settings;

import android.view.View;

import app.onthisday.RequestingActivityHost;

import org.torvitia.lifeline.ui.settings.SettingsActivity;

/**
 * Base of the settings screen: the common activity jobs, with the screen's container as the view
 * that takes the window insets.
 */
public abstract class BaseActivity extends RequestingActivityHost {

    /**
     * This is the view that takes the window insets. getContainerView hands it on to the base
     * class.
     */
    public abstract View getContainer();

    @Override
    public View getContainerView() {
        return getContainer();
    }

    @Override
    public void inject() {
        // The flag limits the body to one run per instance. The cast below fails unless this is a
        // SettingsActivity.
        if (injected) {
            return;
        }
        injected = true;
        ((SettingsInjector) generatedComponent()).injectSettingsActivity((SettingsActivity) this);
    }
}

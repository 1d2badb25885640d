package app.settings;

import org.torvitia.lifeline.ui.settings.SettingsActivity;

/**
 * Supplies dependencies to a SettingsActivity.
 */
public interface SettingsInjector {
    /**
     * Implemented by the generated component. BaseActivity.inject calls it once per settings
     * activity.
     */
    void injectSettingsActivity(SettingsActivity activity);
}

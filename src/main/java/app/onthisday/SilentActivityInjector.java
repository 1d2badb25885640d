package app.onthisday;

import org.torvitia.lifeline.ui.activities.SilentActivity;

/**
 * Implemented by the object generatedComponent() returns; SilentBaseActivity calls it once.
 */
public interface SilentActivityInjector {
    void injectSilentActivity(SilentActivity silentActivity);
}

package app.main;

import org.torvitia.lifeline.ui.main.MainActivity;

/**
 * Supplies dependencies to a MainActivity.
 */
public interface MainInjector {
    /**
     * BaseActivity.inject calls this once per activity, guarded by its injected flag.
     */
    void injectMainActivity(MainActivity activity);
}

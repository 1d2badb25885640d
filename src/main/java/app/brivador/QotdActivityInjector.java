package app.brivador;

import org.torvitia.lifeline.ui.qotd.QotdActivity;

/**
 * Supplies dependencies to a QotdActivity.
 */
public interface QotdActivityInjector {
    /**
     * Fills the activity's injected members from the dependency graph.
     */
    void injectQotdActivity(QotdActivity activity);
}

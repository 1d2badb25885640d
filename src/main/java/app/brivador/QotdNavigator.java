/*
 * Declares the single callback that ties a navigator to a QotdActivity instance.
 */
package app.brivador;

import org.torvitia.lifeline.ui.qotd.QotdActivity;

public interface QotdNavigator {
    void bindActivity(QotdActivity activity);
}

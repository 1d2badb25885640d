/*
 * A one-method interface: calling it with a TextNotificationActivity fills in that activity's
 * dependencies.
 */
package app.textnotifications;

import org.torvitia.lifeline.ui.textnotifications.TextNotificationActivity;

/**
 * Supplies dependencies to a TextNotificationActivity.
 */
public interface TextNotificationActivityInjector {
    void injectTextNotificationActivity(TextNotificationActivity activity);
}

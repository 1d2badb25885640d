/*
 * The same single-method injector pattern as the activity injectors, here for a broadcast
 * receiver.
 */
package app.download;

import org.torvitia.lifeline.notif.offline.OfflineNotificationReceiver;

/**
 * Supplies dependencies to a OfflineNotificationReceiver.
 */
public interface ReceiverBindings {
    void injectOfflineNotificationReceiver(OfflineNotificationReceiver receiver);
}

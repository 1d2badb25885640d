package org.torvitia.lifeline.services;

import org.torvitia.lifeline.notif.OneSignalNotificationManager;

/**
 * Single accessor for the OneSignal notification manager.
 */
interface NotificationManagerProvider {
    OneSignalNotificationManager getNotificationManager();
}

/*
 * Exposes the shared OneSignalNotificationManager through a Hilt entry-point lookup.
 */
package org.torvitia.lifeline.services;

import org.torvitia.lifeline.notif.OneSignalNotificationManager;

public interface NotificationManagerProvider {
    OneSignalNotificationManager getNotificationManager();
}

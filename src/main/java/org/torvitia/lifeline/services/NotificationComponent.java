/*
 * Adds nothing to NotificationManagerProvider; implementers supply its
 * OneSignalNotificationManager.
 */
package org.torvitia.lifeline.services;

public interface NotificationComponent extends NotificationManagerProvider {
}

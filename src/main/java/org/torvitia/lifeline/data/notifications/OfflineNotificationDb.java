/*
 * Room database declaration that exposes the DAO for offline notification state.
 */
package org.torvitia.lifeline.data.notifications;

import androidx.room.RoomDatabase;

import dao.NotificationDao;

public abstract class OfflineNotificationDb extends RoomDatabase {
    public abstract NotificationDao getOfflineNotificationDao();
}

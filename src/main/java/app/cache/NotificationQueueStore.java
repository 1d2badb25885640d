/*
 * Lazily loads two queues from shared preferences as Gson JSON, pending publications under
 * "offlineNotificationDataKey" and notifications under "notificationDataKey", caching each in its
 * field after the first read. Both loads hold the static queueLock, and the constructor loads the
 * notification queue up front.
 */
package app.cache;

import com.google.gson.Gson;
import com.onesignal.OSNotification;

import java.util.LinkedList;
import java.util.Queue;

import org.torvitia.generic.VgrApp;
import org.torvitia.lifeline.data.generated.Publication;

public final class NotificationQueueStore {

    /**
     * Static, so the lock is shared by every instance.
     */
    public static final Object queueLock = new Object();

    public Queue<Publication> pendingPublications;
    public Queue<OSNotification> notifications;

    public NotificationQueueStore() {
        notifications = getNotifications();
    }

    /**
     * Gets a queue of pending Publications.
     *
     * @return a queue of pending Publications
     */
    public Queue<Publication> getPendingPublications() {
        synchronized (queueLock) {
            if (pendingPublications == null) {
                String data = VgrApp.getSharedPreferences().getString("offlineNotificationDataKey", "");
                pendingPublications = new Gson().fromJson(data, new PublicationListToken().getType());
                // An absent preference or JSON that parses to null leaves an empty LinkedList, so
                // callers never get null.
                if (pendingPublications == null) pendingPublications = new LinkedList<>();
            }
            // Returns the cached queue itself, so changes made by callers are seen by later calls.
            return pendingPublications;
        }
    }

    /**
     * Gets a queue of pending Notifications.
     *
     * @return a queue of pending Notifications
     */
    public Queue<OSNotification> getNotifications() {
        synchronized (queueLock) {
            if (notifications == null) {
                String data = VgrApp.getSharedPreferences().getString("notificationDataKey", "");
                notifications = new Gson().fromJson(data, new NotificationListToken().getType());
                if (notifications == null) notifications = new LinkedList<>();
            }
            return notifications;
        }
    }
}

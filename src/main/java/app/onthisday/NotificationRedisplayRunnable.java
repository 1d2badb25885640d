/*
 * Posts a notification state again as a sticky EventBus event, so sticky subscribers such as
 * RequestingActivityHost.displayNotification get it once more. The host schedules this while no
 * content is loaded.
 */
package app.onthisday;

import org.torvitia.lifeline.notif.PublicationNotificationState;
import org.greenrobot.eventbus.EventBus;

/**
 * Posts the notification state again as a sticky event.
 */
public final class NotificationRedisplayRunnable implements Runnable {
    public final PublicationNotificationState publicationNotificationState;

    public NotificationRedisplayRunnable(PublicationNotificationState publicationNotificationState) {
        this.publicationNotificationState = publicationNotificationState;
    }

    @Override
    public void run() {
        EventBus eventBus = EventBus.getDefault();
        eventBus.postSticky(publicationNotificationState);
    }
}

/*
 * Looks up the publication for the manager's latest page id, turns it into a notification state
 * and asks the listener's host to show its dialog. A missing publication or a null state ends the
 * run and shows nothing.
 */
package app.onthisday;

import org.torvitia.lifeline.data.generated.Publication;
import org.torvitia.lifeline.notif.PublicationNotificationState;
import org.torvitia.lifeline.notif.PublicationNotificationStates;

/**
 * Shows the dialog for the most recent remaining notification.
 */
public final class NotificationPublishRunnable implements Runnable {
    public final NotificationDialogClickListener listener;

    public NotificationPublishRunnable(NotificationDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        RequestingActivityHost host = listener.host;
        // The result can be null when no publication is stored for that page id, hence the check
        // below.
        final Publication latestPublication = host.publicationRepository.getPublication(host.oneSignalManager.getLatestPageId());

        if (latestPublication != null) {
            final PublicationNotificationState subsequentNotification =
                    PublicationNotificationStates.notificationStateOf(latestPublication);

            if (subsequentNotification != null) {
                listener.host.showNotificationDialog(subsequentNotification);
            }
        }
    }
}

/*
 * Handles the Close button of a notification dialog. It cancels the system notification for the
 * latest OneSignal notification, removes it from the manager and clears every sticky EventBus
 * event. If more notifications remain, it schedules NotificationPublishRunnable on the host's main
 * handler to show the next one.
 */
package app.onthisday;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;

import com.onesignal.OSNotification;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles the close button of a notification dialog.
 */
public final class NotificationDialogClickListener implements DialogInterface.OnClickListener {
    public final RequestingActivityHost host;

    public NotificationDialogClickListener(RequestingActivityHost host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // need to cancel the notification being displayed
        OSNotification latestNotification = host.oneSignalManager.getLatestNotification();
        if (latestNotification != null) {
            int notification_id = host.oneSignalManager.getLatestNotification().getAndroidNotificationId();
            NotificationManager notificationManager = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notification_id);
            host.oneSignalManager.removeNotification(latestNotification);
        }

        EventBus.getDefault().removeAllStickyEvents();

        // This click runs on the main thread, so the follow-up posted here runs a second later,
        // after dialog.cancel() below. showNotificationDialog opens nothing while activeDialog is
        // still showing.
        if (host.oneSignalManager.hasNotifications()) {
            host.mainHandler.postDelayed(new NotificationPublishRunnable(this), 1000);
        }
        dialog.cancel();
    }
}

// Stand-in written for this project: replaces OneSignal's OSNotificationReceivedEvent (not served by the registry).
package com.onesignal;

/** A received push handed to the app's handler; complete(null) shows nothing, complete(n) shows n. */
public class OSNotificationReceivedEvent {
    private final android.content.Context context;
    private final OSNotification notification;
    private boolean completed;

    OSNotificationReceivedEvent(android.content.Context context, OSNotification notification) {
        this.context = context;
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    /**
     * Unlike the SDK, never-completed pushes never show.
     */
    public synchronized void complete(OSNotification toShow) {
        if (completed) return;
        completed = true;
        if (toShow != null) OneSignal.display(context, toShow);
    }
}

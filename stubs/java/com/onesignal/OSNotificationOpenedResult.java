// Stand-in written for this project: replaces OneSignal's OSNotificationOpenedResult (not served by the registry).
package com.onesignal;

/** The push the user opened. */
public class OSNotificationOpenedResult {
    private final OSNotification notification;

    OSNotificationOpenedResult(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }
}

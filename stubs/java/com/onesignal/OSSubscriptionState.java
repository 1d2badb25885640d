// Stand-in written for this project: replaces OneSignal's OSSubscriptionState (not served by the registry).
package com.onesignal;

/** Whether this device gets pushes, and its push user id. */
public class OSSubscriptionState {
    private final boolean subscribed;
    private final String userId;

    OSSubscriptionState(boolean subscribed, String userId) {
        this.subscribed = subscribed;
        this.userId = userId;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    /** The older SDK's name of isSubscribed(). */
    public boolean getSubscribed() {
        return subscribed;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "{\"isSubscribed\":" + subscribed + ",\"userId\":" + (userId == null ? null : "\"" + userId + "\"") + "}";
    }
}

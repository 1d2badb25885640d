// Stand-in written for this project: replaces OneSignal's OSSubscriptionObserver (not served by the registry).
package com.onesignal;

public interface OSSubscriptionObserver {
    void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges);
}

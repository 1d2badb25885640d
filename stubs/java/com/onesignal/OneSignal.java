// Stand-in written for this project: replaces the OneSignal 4 SDK (push service, not served by the registry). It
// keeps the app id, consent, tags and a local subscription, and hands pushes given to receiveNotification to the
// app's remote notification handler named in the manifest meta-data, as the SDK does for pushes from its server.
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OneSignal {
    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent);
    }

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    static final String PREFS = "OneSignal";
    private static final String DISPLAY_CHANNEL = "onesignal_default";

    public static final OSRemoteParamController remoteParamController = new OSRemoteParamController();

    static volatile Context appContext;
    private static String appId;
    private static OSNotificationOpenedHandler notificationOpenedHandler;
    private static final List<OSSubscriptionObserver> subscriptionObservers = new ArrayList<>();
    private static OSSubscriptionState subscription = new OSSubscriptionState(false, null);
    private static boolean requiresUserPrivacyConsent;
    private static boolean userConsent;
    private static boolean locationShared = true;
    private static boolean unsubscribeWhenNotificationsDisabled = true;

    public static synchronized void initWithContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        OneSignalPrefs.flushPending();
        subscribeWhenReady();
    }

    public static synchronized void setAppId(String newAppId) {
        appId = newAppId;
        subscribeWhenReady();
    }

    public static synchronized void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        notificationOpenedHandler = handler;
    }

    /**
     * Nothing in this stub sets the flag, so this always returns false and consent never holds
     * back subscribing; in the SDK it returns what setRequiresUserPrivacyConsent set.
     */
    public static synchronized boolean requiresUserPrivacyConsent() {
        return requiresUserPrivacyConsent;
    }

    public static synchronized void provideUserConsent(boolean consent) {
        userConsent = consent;
        subscribeWhenReady();
    }

    public static synchronized void setLocationShared(boolean enable) {
        // Only stored, and nothing here reads it; in the SDK, false stops location from being
        // shared with OneSignal.
        locationShared = enable;
    }

    public static synchronized void unsubscribeWhenNotificationsAreDisabled(boolean set) {
        // Only stored, and nothing here reads it; in the SDK, true unsubscribes the device when
        // the user turns notifications off.
        unsubscribeWhenNotificationsDisabled = set;
    }

    public static synchronized void addSubscriptionObserver(OSSubscriptionObserver observer) {
        if (!subscriptionObservers.contains(observer)) subscriptionObservers.add(observer);
    }

    /** Keeps the tag in the "OneSignal" preferences, key "tags", as one JSON object. */
    public static synchronized void sendTag(String key, String value) {
        // Tags stay on the device in this stub; the SDK sends them to OneSignal's server.
        try {
            JSONObject tags = new JSONObject(OneSignalPrefs.getString(PREFS, "tags", "{}"));
            if (value == null || value.isEmpty()) tags.remove(key);
            else tags.put(key, value);
            OneSignalPrefs.saveString(PREFS, "tags", tags.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Once there is a context, an app id and any consent needed, the device counts as subscribed. */
    private static void subscribeWhenReady() {
        if (appContext == null || appId == null || subscription.isSubscribed()) return;
        if (requiresUserPrivacyConsent && !userConsent) return;
        // The user id is a random UUID made and kept on the device, so the first call to reach
        // this line subscribes the device at once; the SDK gets the id from OneSignal's server.
        String userId = OneSignalPrefs.getString(PREFS, "userId", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            OneSignalPrefs.saveString(PREFS, "userId", userId);
        }
        OSSubscriptionStateChanges changes = new OSSubscriptionStateChanges(subscription, new OSSubscriptionState(true, userId));
        subscription = changes.getTo();
        List<OSSubscriptionObserver> observers = new ArrayList<>(subscriptionObservers);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (OSSubscriptionObserver observer : observers) observer.onOSSubscriptionChanged(changes);
        });
    }

    /**
     * Hands a push in, as the SDK does when its server sends one (payload keys: see OSNotification). The app's
     * handler, named by the manifest meta-data com.onesignal.NotificationServiceExtension, gets it; without one
     * it is shown as it is.
     */
    public static void receiveNotification(Context context, JSONObject payload) {
        OSNotification notification = new OSNotification(payload);
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(context, notification);
        OSRemoteNotificationReceivedHandler handler = remoteHandler(context);
        if (handler == null) event.complete(notification);
        else handler.remoteNotificationReceived(context, event);
    }

    /** Hands in that the user opened this push. */
    public static void openNotification(OSNotification notification) {
        OSNotificationOpenedHandler handler;
        synchronized (OneSignal.class) {
            handler = notificationOpenedHandler;
        }
        if (handler != null) handler.notificationOpened(new OSNotificationOpenedResult(notification));
    }

    private static OSRemoteNotificationReceivedHandler remoteHandler(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String name = meta == null ? null : meta.getString("com.onesignal.NotificationServiceExtension");
            if (name == null) return null;
            return (OSRemoteNotificationReceivedHandler) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("OneSignal notification extension can't be created", e);
        }
    }

    /** Shows a push that a handler completed with. */
    static void display(Context context, OSNotification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(DISPLAY_CHANNEL, "Notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = context.getApplicationInfo().icon;
        // Only the title and body are shown; unlike the SDK, the push's sound and group fields are
        // not applied.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DISPLAY_CHANNEL)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(notification.getAndroidNotificationId(), builder.build());
    }
}

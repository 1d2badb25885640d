/*
 * Connects the app to OneSignal push messaging and keeps an insertion-ordered record of received
 * notifications. The constructor restores saved notifications from the session helper and keeps
 * only those whose page resolves to a published publication. removeNotification writes the record
 * back through the static saveNotifications, which stores it as JSON in shared preferences.
 * initialize configures the SDK unless Device reports a Hero or Agapao generic device, registers
 * the opened handler and the subscription observer, and on Android 8.0 and later creates three
 * notification channels. getLatestNotification and getLatestPageId read the last entry of the
 * record.
 */
package org.torvitia.lifeline.notif;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;
import com.onesignal.OneSignalPrefs;

import app.content.PublicationRepoImplV2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import app.journal.SyncCallbacks;

import org.torvitia.generic.Device;
import org.torvitia.generic.VgrApp;
import org.torvitia.lifeline.App;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.generated.Publication;
import org.json.JSONException;
import org.json.JSONObject;

import app.language2.LanguageCache;

/**
 * Class used for interacting with onesignal
 */
public final class OneSignalNotificationManager {

    /**
     * Becomes true only when initialize actually sets up the SDK; it stays false on the excluded
     * generic devices.
     */
    public boolean oneSignalInitialized = false;
    public final Context context;
    /**
     * Keyed by Android notification id, as the constructor and removeNotification use it;
     * LinkedHashMap insertion order is what makes the last value the newest.
     */
    public final LinkedHashMap<Integer, OSNotification> notificationsByPageId;
    /**
     * Declared as SyncCallbacks, so the constructor casts it back to PublicationRepoImplV2 to look
     * up publications.
     */
    public final SyncCallbacks publicationRepository;
    public final LanguageCache settings;

    public OneSignalNotificationManager(
            Context context,
            PublicationRepoImplV2 publicationRepo,
            LanguageCache settings) {
        this.context = context;
        this.notificationsByPageId = new LinkedHashMap<>();
        this.publicationRepository = publicationRepo;
        this.settings = settings;

        //Restore Notifications
        Queue<OSNotification> savedNotifications = App.getSessionHelper().getNotifications();
        // Saved notifications are re-added in queue order, so the last one restored ends up last
        // in the map; one whose publication is null or unpublished is dropped from memory, but the
        // stored list is not rewritten here.
        for (OSNotification notification : savedNotifications) {
            int pageid = getPageId(notification);
            Publication publication = ((PublicationRepoImplV2) publicationRepository).getPublication(pageid);
            if (publication != null && publication.isPublished()) {
                // A repeated Android notification id replaces the value but keeps its original
                // position in the order.
                this.notificationsByPageId.put(notification.getAndroidNotificationId(), notification);
            }
        }

    }

    public static int getPageId(OSNotification notification) {
        // Returns -1 when the notification or its additional data is null, or when "pageid" is
        // missing or not convertible to an int; for example {"pageid": 12} gives 12 and {} gives
        // -1.
        int pageId = -1;
        if (notification != null) {
            if (notification.getAdditionalData() != null) {
                JSONObject obj = notification.getAdditionalData();

                try {
                    pageId = obj.getInt("pageid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return pageId;
    }

    /**
     * Serializes the notifications into the shared preferences
     *
     * @param notifications Notifications by Android notification id
     */
    public static void saveNotifications(LinkedHashMap<Integer, OSNotification> notifications) {
        App.getSessionHelper();
        LinkedList<OSNotification> list = new LinkedList<>();
        // Values are copied in map order, so the JSON array keeps the record's insertion order.
        for (OSNotification notification : notifications.values()) {
            list.add(notification);
        }
        // An empty record removes the preference key instead of storing an empty array.
        if (list.isEmpty()) {
            VgrApp.getSharedPreferences().edit().remove("notificationDataKey").apply();
        } else {
            String json = new com.google.gson.Gson().toJson(list);
            VgrApp.getSharedPreferences().edit().putString("notificationDataKey", json).apply();
        }
    }

    /**
     * Retrieves the newest notification that has been saved.
     *
     * @return A OneSignalNotification object with the newest notification, Or null if there
     *      aren't any notifications.
     */
    public final OSNotification getLatestNotification() {
        if (notificationsByPageId.size() == 0) {
            return null;
        }

        // The values are copied to an array because LinkedHashMap has no direct access to its last
        // entry; with 3 entries, index 2 is the most recently inserted.
        OSNotification[] notifications = new OSNotification[notificationsByPageId.size()];
        notifications = notificationsByPageId.values().toArray(notifications);
        return notifications[notificationsByPageId.size() - 1];
    }

    /**
     * Retrieves the page id of the newest notification that has been saved.
     *
     * @return The page id of the newest notification, -1 if not found
     */
    public final int getLatestPageId() {
        // Returns -1 when the record is empty or when "pageid" cannot be read as an int.
        OSNotification notification = getLatestNotification();
        if (notification == null) {
            return -1;
        }

        try {
            return notification.getAdditionalData().getInt("pageid");
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Indicates whether notifications are enabled and present in the notification manager
     * @return true if notifications present, false if not
     */
    public final boolean hasNotifications() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // Both conditions must hold: the user allows notifications for the app at system level,
        // and at least one notification is recorded.
        return notificationManagerCompat.areNotificationsEnabled()
                && notificationsByPageId != null && notificationsByPageId.size() > 0;
    }

    public final void initialize() {
        // Suppress OneSignal's missing Google Play services prompt when its push parameters are unavailable
        if (OneSignal.remoteParamController.params == null || OneSignal.remoteParamController.params.googleProjectNumber == null) {
            OneSignalPrefs.saveBool("OneSignal", "PREFS_OS_DISABLE_GMS_MISSING_PROMPT", true);
        }

        // On either generic device the SDK stays uninitialized and oneSignalInitialized stays
        // false.
        if (!Device.isHeroGeneric() && !Device.isAgapaoGeneric()) {
            OneSignal.initWithContext(context);
            OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

            OneSignal.setNotificationOpenedHandler(new OneSignalNotificationOpenedHandler());

            // Consent is granted automatically whenever the SDK is configured to require it, so
            // setup does not wait for a user prompt.
            if (OneSignal.requiresUserPrivacyConsent()){
                OneSignal.provideUserConsent(true);
            }

            // Location is not shared, and the subscription is kept even if the user turns
            // notifications off.
            OneSignal.setLocationShared(false);
            OneSignal.unsubscribeWhenNotificationsAreDisabled(false);

            // The observer only acts on beta builds.
            OneSignal.addSubscriptionObserver(new OneSignalSubscriptionChangedHandler());

            // Only set the content-language tag if it is not yet set.
            if (VgrApp.getSharedPreferences().getString("contentLanguage", null) == null) {
                OneSignal.sendTag("content-language", settings.getContentLanguage());
            }
            oneSignalInitialized = true;
        }

        // The notification channels are created even when OneSignal is not initialized.
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Android updates only the name and description when a channel id already exists, so
            // changes to importance, sound or lights here do not reach existing installs unless
            // the id changes.
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The user-visible name of the channel.
            CharSequence name = context.getString(R.string.channel_lifeline_name);
            // The user-visible description of the channel.
            String description = context.getString(R.string.channel_lifeline_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Default-importance channel with lights, vibration and the app's own sound played
            // with alarm usage.
            NotificationChannel mChannel = new NotificationChannel("org.torvitia.lifeline.lifelineId", name, importance);
            mChannel.setDescription(description);
            mChannel.setLightColor(Color.parseColor("#FF2e94ec"));
            mChannel.enableLights(true);

            mChannel.enableVibration(true);
            // The android.resource URI points at the raw lifeline_notification resource in this
            // package, and the heads-up channel reuses the same URI and attributes.
            Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.lifeline_notification);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            mChannel.setSound(soundUri, audioAttributes);

            // Create the channel with the manager
            mNotificationManager.createNotificationChannel(mChannel);


            // The user-visible name of the channel.
            name = context.getString(R.string.channel_lifeline_quiet_name);
            // The user-visible description of the channel.
            description = context.getString(R.string.channel_lifeline_quiet_description);
            importance = NotificationManager.IMPORTANCE_LOW;
            // Low importance, so its notifications arrive silently; only the description, light
            // color and lights are set.
            mChannel = new NotificationChannel("org.torvitia.lifeline.lifelineOtdId", name, importance);
            mChannel.setDescription(description);
            mChannel.setLightColor(Color.parseColor("#FF2e94ec"));
            mChannel.enableLights(true);

            // Create the channel with the manager
            mNotificationManager.createNotificationChannel(mChannel);

            // Create a heads-up capable notification channel for the voice radio
            name = context.getString(R.string.voice_radio_label);
            description = context.getString(R.string.channel_lifeline_description);
            importance = NotificationManager.IMPORTANCE_HIGH;
            // Reuses the lifeline description string and the custom sound, but unlike the first
            // channel it does not call enableVibration.
            mChannel = new NotificationChannel("org.torvitia.lifeline.lifelineHeadsUpId", name, importance);
            mChannel.setDescription(description);
            mChannel.setLightColor(Color.parseColor("#FF2e94ec"));
            mChannel.enableLights(true);
            mChannel.setSound(soundUri, audioAttributes);

            // Create the channel with the manager
            mNotificationManager.createNotificationChannel(mChannel);
        }

    }

    public class OneSignalNotificationReceivedHandler implements OneSignal.OSRemoteNotificationReceivedHandler {
        @Override
        public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notification) {
            OSNotification notifData = notification.getNotification();
            throw null;
        }
    }

    public final class OneSignalNotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenedResult result) {
        }
    }

    /**
     * OneSignal subscription state change handler. Logs the state changes on beta builds.
     */
    public class OneSignalSubscriptionChangedHandler implements OSSubscriptionObserver {
        @Override
        public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {
            // Outside beta builds, subscription changes are ignored.
            if(App.AppHelpers.isBetaBuild()) {
                Log.i("Firebase", stateChanges.toString());
                String postbuf =
                        "\nOS Subscribed Change From: " + stateChanges.getFrom().isSubscribed() +
                        "\nOS Subscribed Change To: "   + stateChanges.getTo().isSubscribed() + "\n";
                // Append the change to lifeline.txt in the app's external files directory
                try {
                    Context vgrAppContext = VgrApp.getVgrAppContext();
                    // Writes to the first external files directory, and FileOutputStream's true
                    // flag appends to lifeline.txt instead of overwriting it.
                    File file = ContextCompat.getExternalFilesDirs(vgrAppContext, "")[0];
                    PrintWriter writer = new PrintWriter(new FileOutputStream(new File(file + File.separator
                            + "lifeline.txt"), true));
                    writer.append("\n").append(postbuf).append("\n");
                    writer.flush();
                    writer.close();
                } catch (FileNotFoundException e) {
                    // If the file cannot be opened, only a stack trace is printed; the change was
                    // already logged above.
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Removes the provided notification
     * @param notification the notification that should be removed
     * @return true if notification removed, false if not found/not removed
     */
    public final boolean removeNotification(OSNotification notification) {

        boolean success = false;
        // Looks the entry up by Android notification id, the same key the constructor uses.
        if (notificationsByPageId.containsKey(notification.getAndroidNotificationId())) {

            notificationsByPageId.remove(notification.getAndroidNotificationId());

            // Persists only when something was removed, so a miss leaves the stored list
            // untouched.
            saveNotifications(notificationsByPageId);
            success = true;
        }

        return success;
    }
}

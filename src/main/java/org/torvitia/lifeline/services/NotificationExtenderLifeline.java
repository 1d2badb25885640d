/*
 * Handles OneSignal remote notifications by building and posting its own Android notification,
 * instead of the SDK's, and then completing the event with null. Data flows from the
 * OSNotification and its pageid into the OneSignalNotificationManager's stored map, a local
 * publication lookup, and a channel and sound choice. The display state is then recorded and an
 * EventBus event is posted. The manager is obtained from Hilt through NotificationManagerProvider.
 */
package org.torvitia.lifeline.services;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.onesignal.OSNotificationReceivedEvent;

import app.content.PublicationRepoImplV2;

import java.util.LinkedHashMap;

import app.journal.SyncCallbacks;

import org.torvitia.generic.VgrApp;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.ContentCategory;
import org.torvitia.lifeline.data.generated.Publication;
import org.torvitia.lifeline.notif.OneSignalNotificationManager;
import org.torvitia.lifeline.ui.splash.SplashActivity;
import org.json.JSONException;
import org.json.JSONObject;

import app.event.AppEvent;
import app.event.EventHolder;

import app.download.NotificationStateStore;

public class NotificationExtenderLifeline implements OneSignal.OSRemoteNotificationReceivedHandler {
    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent receivedResult) {
        OSNotification notification = receivedResult.getNotification();

        OneSignalNotificationManager mgr = getOneSignalNotificationManager();

        // Save the PAGEID
        int pageId = OneSignalNotificationManager.getPageId(notification);
        SyncCallbacks repository = mgr.publicationRepository;
        // A pageid of -1, or notifications disabled for the app, skips straight to clearing the
        // manifest hash and completing the event.
        if (pageId != -1) {
            if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                // Notification is enabled

                LinkedHashMap<Integer, OSNotification> notifications = mgr.notificationsByPageId;
                // A notification with the same Android notification id replaces the stored one
                notifications.put(notification.getAndroidNotificationId(), notification);
                // The map is saved here and again after display, so it is persisted even if
                // building the notification fails.
                OneSignalNotificationManager.saveNotifications(notifications);
                int pageid = -1;
                JSONObject dataObject = notification.getAdditionalData();
                try {
                    if (dataObject.has("allow_snooze")) {
                        dataObject.getBoolean("allow_snooze");
                    }
                    // The pageid comes from the additional data. A JSONException leaves it at -1,
                    // and that value is then used as the request code, extra and sort key.
                    pageid = dataObject.getInt("pageid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notification.getNotificationId();
                String contentTitle = notification.getTitle();
                String ticker = notification.getBody();
                String sound = notification.getSound();
                // A sound counts as present only when it is non-null, not empty and not "nil",
                // compared ignoring case.
                boolean hasSound = notification.getSound() != null && !"".equalsIgnoreCase(sound) && !"nil".equalsIgnoreCase(sound);

                String collapseId = notification.getGroupKey();
                // Marks this notification as the group summary whenever OneSignal supplied a group
                // message.
                boolean updateSummary = notification.getGroupMessage() != null;

                Intent intent = new Intent(VgrApp.getVgrAppContext(), SplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("pageid", pageid);

                Context managerContext = mgr.context;
                PendingIntent pendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The request code is the pageid, so notifications for different pages get
                    // separate PendingIntents even though their intents differ only in extras.
                    pendingIntent = PendingIntent.getActivity(managerContext, pageid, intent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(managerContext, pageid, intent, 0);
                }


                NotificationCompat.Builder b = new NotificationCompat.Builder(managerContext, "org.torvitia.lifeline.lifelineId");

                b.setContentTitle(contentTitle);
                b.setContentText(ticker);
                b.setContentInfo("VGR");

                // === Group alerts ===
                b.setGroup(collapseId);
                b.setGroupSummary(updateSummary);
                NotificationCompat.BigTextStyle style2 = new NotificationCompat.BigTextStyle();
                style2.setSummaryText(ticker);
                style2.setBigContentTitle(contentTitle);

                b.setStyle(style2);

                b.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_ALL);

                b.setSmallIcon(R.drawable.ic_stat_onesignal_default);
                Bitmap largeIconBitmap = BitmapFactory.decodeResource(managerContext.getResources(), R.mipmap.ic_launcher_round);
                b.setLargeIcon(largeIconBitmap);
                b.setColorized(true);
                b.setAutoCancel(true);

                b.setWhen(System.currentTimeMillis());
                b.setOngoing(false);
                b.setOnlyAlertOnce(true);


                // Sorting within the group follows the pageid as a string.
                b.setSortKey("" + pageid);

                b.setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE);
                b.setCategory(NotificationCompat.CATEGORY_MESSAGE);
                b.setLights(Color.parseColor("#FF2e94ec"), 4000, 100);
                b.setContentIntent(pendingIntent);
                b.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

                PublicationRepoImplV2 repo = (PublicationRepoImplV2) repository;
                Publication p = repo.getPublication(pageid);
                // An unknown pageid clears the manifest hash, so the repository can refresh its
                // content.
                if (p == null) {
                    repo.clearManifestHash();
                }

                // Tape history notifications stay silent
                if (p != null) {
                    if (p.getCategoryid() == ContentCategory.otherTapeHistory.getId()) {
                        hasSound = false;
                    }
                }

                boolean muted = false;
                AudioManager audioManager = (AudioManager) managerContext.getSystemService(Context.AUDIO_SERVICE);
                // A notification stream volume of 0 forces silence, whatever the payload asked
                // for.
                muted = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) == 0;
                hasSound = muted ? false : hasSound;

                // Sounding notifications use the lifelineId channel with the bell resource; silent
                // ones use the lifelineOtdId channel.
                if (hasSound) {
                    Uri audioUri = Uri.parse("android.resource://" + managerContext.getPackageName() + "/" + R.raw.bell);
                    b.setSound(audioUri);
                    b.setChannelId("org.torvitia.lifeline.lifelineId");
                } else {
                    b.setChannelId("org.torvitia.lifeline.lifelineOtdId");
                }

                NotificationManagerCompat managerCompat = NotificationManagerCompat.from(managerContext);
                // When this is called twice with the same id - it overwrites the notification with the same id
                managerCompat.notify(notification.getAndroidNotificationId(), b.build());

                // Record the displayed state for stats
                if (!mgr.oneSignalInitialized) {
                    NotificationStateStore.NotificationState state = NotificationStateStore.NotificationState.hasBeenDisplayedToUser;
                    NotificationStateStore.load();
                    NotificationStateStore.stateMap.put(pageid, state);
                    NotificationStateStore.save();
                }
                OneSignalNotificationManager.saveNotifications(notifications);

                org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();
                // Tells EventBus subscribers that a new notification has arrived.
                eventBus.post(new EventHolder(AppEvent.newNotification));
            }

        }
        ((PublicationRepoImplV2) repository).clearManifestHash();
        // Completing with null means the SDK shows nothing itself; it runs on every path,
        // including the early exits.
        receivedResult.complete(null);
    }

    /**
     * Looks up the Hilt entry point from the application context on each call.
     */
    private OneSignalNotificationManager getOneSignalNotificationManager() {
        NotificationManagerProvider entryPoint = dagger.hilt.android.EntryPointAccessors.fromApplication(VgrApp.getVgrAppContext().getApplicationContext(), NotificationManagerProvider.class);
        return entryPoint.getNotificationManager();
    }
}

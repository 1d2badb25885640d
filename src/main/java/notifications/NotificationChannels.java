/*
 * Creates three notification channels with fixed ids and localized names. The first has default
 * importance, the second low importance with its own description, and the third high importance
 * reusing the first channel's description. Calling createChannels again re-registers the same ids
 * instead of adding new channels.
 */
package notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import org.torvitia.generic.VgrApp;
import org.torvitia.lifeline.R;

/**
 * Creates the app's notification channels on devices where OneSignal is not set up, under the
 * ids OneSignalNotificationManager uses.
 */
public final class NotificationChannels {

    private NotificationChannels() {
    }

    public static void createChannels() {
        // Notification channels exist only from Android 8 (API 26), so nothing is created before
        // that.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Context context = VgrApp.getVgrAppContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String description = context.getString(R.string.channel_lifeline_description);
        create(manager, "org.torvitia.lifeline.lifelineId", context.getString(R.string.channel_lifeline_name),
                description, NotificationManager.IMPORTANCE_DEFAULT);
        create(manager, "org.torvitia.lifeline.lifelineOtdId", context.getString(R.string.channel_lifeline_quiet_name),
                context.getString(R.string.channel_lifeline_quiet_description), NotificationManager.IMPORTANCE_LOW);
        // The heads-up channel is named with the voice radio label.
        create(manager, "org.torvitia.lifeline.lifelineHeadsUpId", context.getString(R.string.voice_radio_label),
                description, NotificationManager.IMPORTANCE_HIGH);
    }

    private static void create(NotificationManager manager, String id, CharSequence name, String description, int importance) {
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setDescription(description);
        manager.createNotificationChannel(channel);
    }
}

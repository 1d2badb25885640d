/*
 * Handles two scheduler actions. One starts the next scheduled item in SchedulePlayerService; the
 * other announces an upcoming item. The start action launches the service in the foreground only
 * when this process is in the foreground or visible, or on every device below Android O. The
 * announce action depends on the device. On the two device families, and only while hero
 * notifications are allowed, it forwards title and description in a showLifelineNotification
 * broadcast. On any other device it posts a local high-priority notification that opens
 * TapePlayerActivity.
 */
package org.torvitia.lifeline.services

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import org.torvitia.generic.Device
import org.torvitia.generic.VgrApp
import org.torvitia.lifeline.App
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.ui.voice.TapePlayerActivity

class ScheduleReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if ("org.torvitia.lifeline.startnext" == intent?.action) {

            // Don't auto start the scheduler if the user is in another app.
            val appProcessInfo = RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(appProcessInfo)
            // Below API O the check always passes, whatever the process importance.
            val isInForeground = appProcessInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcessInfo.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE || Build.VERSION.SDK_INT < Build.VERSION_CODES.O

            val i = Intent(context, SchedulePlayerService::class.java)
            i.action = "org.torvitia.lifeline.startnext"

            if (isInForeground) {
                // A non-null context is required here, otherwise the !! throws.
                ContextCompat.startForegroundService(context!!, i)
            }
        } else if ("org.torvitia.lifeline.notifyupcoming" == intent?.action) {
            // On those device families with hero notifications disallowed, neither branch runs and
            // no notice is shown.
            if(App.AppHelpers.areHeroNotifsAllowed() && (Device.isHeroGeneric() || Device.isAgapaoGeneric())) {
                val notificationCategory = ContentCategory.textOnly.id
                val title = intent.getStringExtra("org.torvitia.lifeline.startnext.title")
                val description = intent.getStringExtra("org.torvitia.lifeline.startnext.description")
                val packageInfo = VgrApp.getPackageInfo()
                // The source is this app's package name, and it requires non-null package info.
                val source = packageInfo!!.packageName
                val notificationBuilder = Intent("org.torvitia.tablet.showLifelineNotification")
                // A page id of -1 marks a notice that refers to no publication.
                notificationBuilder.putExtra("pageid", -1)
                notificationBuilder.putExtra("notificationId", System.currentTimeMillis().toInt())
                notificationBuilder.putExtra("title", title)
                notificationBuilder.putExtra("body", description)
                notificationBuilder.putExtra("source", source)
                notificationBuilder.putExtra("enableSound", true)
                notificationBuilder.putExtra("category", notificationCategory)
                val pkg = VgrApp.getVgrAppContext()
                pkg.sendBroadcast(notificationBuilder)

            }
            // If we're not on hero, allow the notification to be sent.
            else if (!Device.isHeroGeneric() && !Device.isAgapaoGeneric()) {
                val notificationBuilder = NotificationCompat.Builder(context!!, "org.torvitia.lifeline.lifelineHeadsUpId")
                val title = intent.getStringExtra("org.torvitia.lifeline.startnext.title")
                val description = intent.getStringExtra("org.torvitia.lifeline.startnext.description")
                var flags = PendingIntent.FLAG_ONE_SHOT
                // FLAG_IMMUTABLE is added from API 24 upward, alongside ONE_SHOT.
                if (Build.VERSION.SDK_INT > 23) {
                    flags = flags or PendingIntent.FLAG_IMMUTABLE
                }
                val vgr = VgrApp.getVgrAppContext()
                val notificationIntent = Intent(vgr, TapePlayerActivity::class.java)
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                // A clock-based request code gives each notice its own PendingIntent.
                val pendingIntent = PendingIntent.getActivity(context, System.currentTimeMillis().toInt() /* Request code */, notificationIntent, flags)
                val appName = "VGR"
                notificationBuilder.setContentTitle(title)
                notificationBuilder.setContentText(description)
                notificationBuilder.setSubText(appName)
                val bigText = NotificationCompat.BigTextStyle()
                bigText.setSummaryText(description)
                bigText.setBigContentTitle(title)
                notificationBuilder.setStyle(bigText)
                // VISIBILITY_PRIVATE hides the content on a secure lock screen.
                notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
                notificationBuilder.setSmallIcon(R.drawable.ic_stat_onesignal_default)
                notificationBuilder.setColorized(true)
                notificationBuilder.setAutoCancel(true)
                val writeTime = System.currentTimeMillis()
                notificationBuilder.setWhen(writeTime)
                notificationBuilder.setOngoing(false)
                notificationBuilder.setOnlyAlertOnce(true)
                notificationBuilder.setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
                notificationBuilder.setCategory(NotificationCompat.CATEGORY_MESSAGE)

                // Blue light, 4000 ms on and 100 ms off.
                notificationBuilder.setLights(Color.parseColor("#FF2e94ec"), 4000, 100)
                notificationBuilder.setContentIntent(pendingIntent)
                notificationBuilder.setNumber(1)
                val notificationManager =
                    NotificationManagerCompat.from(context)
                val notificationManagerCompat = NotificationManagerCompat.from(context)
                // Posts only when notifications are enabled, using a clock-based id so each notice
                // stays separate.
                if (notificationManagerCompat.areNotificationsEnabled()) {
                    notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
                }
            }


        }
    }
}

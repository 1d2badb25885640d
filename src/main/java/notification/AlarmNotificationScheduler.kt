/*
 * Schedules exact wake-up alarms that broadcast a notification for each publication, and records
 * the scheduled state in OfflineNotifStateRepository so a publication is not armed twice for the
 * same publish date. scheduleNewPublications arms future publications and stamps
 * lastScheduleTimestamp in prefs. rescheduleDuePublications first re-arms up to two published
 * items: those scheduled but never fired, and those published since that stamp with no alarm. It
 * then runs scheduleNewPublications. scheduleAlarm fills the broadcast intent from the first pn
 * entry.
 */
package notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import org.torvitia.generic.VgrApp
import org.torvitia.lifeline.data.PublicationStatus
import org.torvitia.lifeline.data.generated.Publication

class AlarmNotificationScheduler(
    val stateRepo: OfflineNotifStateRepository,
    val prefs: SharedPreferences
): NotificationScheduler {
    /**
     * A receiver must filter on this exact action string to get the alarms.
     */
    val action: String = "org.torvitia.lifeline.scheduledNotification"

    override fun scheduleNewPublications(publications: List<Publication>) {
        for (pub in publications){
            val notifState = stateRepo.getNotificationState(pub.pageid)
            // A null state schedules; a fired state never does; a state already scheduled for this
            // same publishdate is skipped, while a changed publish date schedules again.
            val shouldSchedule = !(notifState?.wasFired ?: false) && !(notifState?.wasScheduled == true && notifState.timeStamp == pub.publishdate)
            if (pub.isValidPublication() && pub.isPublishedInFuture() && shouldSchedule) {
                scheduleAlarm(pub)
                stateRepo.markScheduled(pub.pageid, pub.publishdate)
            }
        }
        // Stamped on every call even if nothing was armed; rescheduleDuePublications reads it to
        // detect missed alarms.
        prefs.edit().putLong("lastScheduleTimestamp", System.currentTimeMillis()).apply()
    }

    override fun rescheduleDuePublications(publications: List<Publication>
    ) {
        var count = 0
        // Stays -1 until the first scheduling run, and the timestamp > 0 check then turns off the
        // missed-alarm case.
        val timestamp = prefs.getLong("lastScheduleTimestamp", -1)

        for (pub in publications){
            // At most two alarms are re-armed per call; count grows only when one is armed.
            if (count >= 2) break

            val notifState = stateRepo.getNotificationState(pub.pageid)
            val missingInfo = pub.isValidPublication() && pub.publishstatus == PublicationStatus.published.id && notifState != null && notifState.wasScheduled && !notifState.wasFired
            // Items with a notification published since the last scheduling run that never got an
            // alarm.
            val missedAlarm = pub.isValidPublication() && pub.publishstatus == PublicationStatus.published.id && pub.pn.isNotEmpty() && pub.hasPublicationBeenPublishedSinceTimestamp(timestamp) && timestamp > 0 && (notifState == null || (!notifState.wasScheduled && !notifState.wasFired))
            if(missingInfo || missedAlarm){
                count += 1
                scheduleAlarm(pub)

            }
        }

        //Schedules new or updated publications.
        scheduleNewPublications(publications)

    }

    fun scheduleAlarm(publication:Publication){
        val pushNotIntent = Intent(action)
        // Android 8+ delivers a broadcast to a manifest receiver only when it names the package.
        pushNotIntent.setPackage(VgrApp.getVgrAppContext().packageName)
        pushNotIntent.putExtra("pageid" , publication.pageid)
        // The low 32 bits of the current millis, so notifications built at different moments get
        // different ids.
        pushNotIntent.putExtra("notificationId", System.currentTimeMillis().toInt())
        pushNotIntent.putExtra("title", publication.pn[0].notificationTitle)
        pushNotIntent.putExtra("body", publication.pn[0].notificationContent)
        pushNotIntent.putExtra("source", VgrApp.getPackageInfo()!!.packageName)
        pushNotIntent.putExtra("enableSound", "notification".equals(publication.pn[0].androidSound, ignoreCase = true))
        pushNotIntent.putExtra("category", publication.categoryid)

        // FLAG_IMMUTABLE is added only from API 24 on.
        val piFlags = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_ONE_SHOT
        // The page id is the request code, so each publication gets its own PendingIntent.
        val pi = PendingIntent.getBroadcast(VgrApp.getVgrAppContext(), publication.pageid, pushNotIntent, piFlags)

        val alarmManager = VgrApp.getVgrAppContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager

        var publishDateTime = publication.publishDateTime.millis
        val current = System.currentTimeMillis()

        //If the publish date time is before current, create a new one that happens
        //two seconds after.
        if (publishDateTime < current) {
            // Example: publish time 10:00:00 and now 10:05:00 give an alarm at 10:05:02.
            publishDateTime = current+2000
        }

        // RTC_WAKEUP fires at wall-clock time and wakes the device.
        alarmManager.setExact(
            AlarmManager.RTC_WAKEUP,
          publishDateTime,
            pi)
    }
}

/*
 * Starts the app against StandInServer and takes the first published publication from the graph's
 * publication repository. It gives that publication one Pn entry with a title and content, enables
 * the download manager and marks the publication scheduled before scheduleAlarm is called on the
 * media cache object cast to AlarmNotificationScheduler. The saved intent of the next scheduled
 * alarm is then broadcast by hand twice. The test counts broadcasts with the
 * showLifelineNotification action to prove exactly one for that page id.
 */
package notification

import org.torvitia.lifeline.startApp
import org.torvitia.lifeline.runUntil
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import app.di.AppComponentImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.torvitia.lifeline.App
import org.torvitia.lifeline.StandInServer
import org.torvitia.lifeline.data.generated.Pn
import java.time.Duration

/** An offline notification: scheduled as an alarm, its broadcast reaches OfflineNotificationReceiver, which shows it once. */
@RunWith(RobolectricTestRunner::class)
class AlarmNotificationSchedulerTest {


    @Test
    fun scheduledNotificationIsShownOnce() {
        StandInServer().use {
            val app = RuntimeEnvironment.getApplication()
            startApp()
            val graph = App.appComponent as AppComponentImpl
            val pub = graph.createPublicationRepo().getPublications().first { it.isPublished() }
            pub.pn = listOf(Pn().apply { notificationTitle = "New"; notificationContent = "Today's item" })
            graph.downloadManager.get().enable()
            graph.notificationRepo.get().markScheduled(pub.pageid, pub.publishdate)
            (graph.mediaCache.get() as AlarmNotificationScheduler).scheduleAlarm(pub)

            val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
            // The alarm's PendingIntent keeps the intent it was built from, and that intent is
            // what the test delivers.
            val alarm = shadowOf(alarms.nextScheduledAlarm!!.operation).savedIntent
            // The alarm intent must name the app's own package.
            assertEquals(app.packageName, alarm.`package`)
            val shown = { shadowOf(app).broadcastIntents.count { it.action == "org.torvitia.tablet.showLifelineNotification" } }
            app.sendBroadcast(alarm)
            // The first delivery is awaited until at least one show broadcast has been recorded.
            runUntil { shown() > 0 }
            // The same alarm delivered again shows nothing more.
            app.sendBroadcast(alarm)
            // Running the main looper for a second gives the repeated delivery time to post
            // anything before the count.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val posted: List<Intent> = shadowOf(app).broadcastIntents.filter { it.action == "org.torvitia.tablet.showLifelineNotification" }
            assertEquals(1, posted.size)
            assertEquals(pub.pageid, posted[0].getIntExtra("pageid", -1))
        }
    }
}

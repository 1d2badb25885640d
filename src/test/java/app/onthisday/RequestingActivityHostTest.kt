/*
 * Drives SettingsActivity under Robolectric to check behaviour shared by the app's screens. One
 * test pushes a notification through OneSignal while a StandInServer runs. It then posts the
 * resulting publication's state as a sticky EventBus event and waits for the screen to show it as
 * an AlertDialog. Another compares the application's registered receiver count before and after a
 * full activity lifecycle. The last replaces WorkManager's instance with one on an in-memory
 * database, reports the process as cached, stops the screen and checks that three unique works are
 * enqueued.
 */
package app.onthisday

import org.torvitia.lifeline.startApp
import android.app.ActivityManager
import android.app.AlertDialog
import android.os.Looper
import android.os.Process
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.Processor
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.di.AppComponentImpl
import com.onesignal.OneSignal
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.torvitia.lifeline.App
import org.torvitia.lifeline.StandInServer
import org.torvitia.lifeline.notif.notificationStateOf
import org.torvitia.lifeline.runUntil
import org.torvitia.lifeline.ui.settings.SettingsActivity
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The base of the app's screens: it shows a pushed publication's sticky state as a dialog, and schedules the workers in the background. */
@RunWith(RobolectricTestRunner::class)
class RequestingActivityHostTest {

    @Test
    fun stickyNotificationStateShowsAsDialog() {
        // use closes the StandInServer when the block ends, even when an assertion fails.
        StandInServer().use {
            val app = RuntimeEnvironment.getApplication()
            startApp()
            // The push carries pageid 131 in additionalData; the repository lookup below expects
            // publication 131 to exist afterwards and fails through !! if it doesn't.
            OneSignal.receiveNotification(app, JSONObject().put("title", "New").put("androidNotificationId", 5)
                .put("additionalData", JSONObject().put("pageid", 131)))
            val pub = (App.appComponent as AppComponentImpl).createPublicationRepo().getPublication(131)!!
            // A sticky event stays in EventBus after posting, so the screen created on the next
            // line still receives it; a null from notificationStateOf fails here through !!.
            EventBus.getDefault().postSticky(notificationStateOf(pub)!!)
            val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
            try {
                // The dialog can appear after setup returns, so the test polls until one is
                // showing instead of reading it at once.
                runUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
                val dialog = ShadowDialog.getLatestDialog() as AlertDialog
                assertEquals("A Word for Today", shadowOf(dialog).title.toString())
            } finally {
                // Sticky events outlive the test, so they are removed before later tests' screens
                // could receive them; the activity is then taken through the rest of its
                // lifecycle.
                EventBus.getDefault().removeAllStickyEvents()
                settings.pause().stop().destroy()
            }
        }
    }

    @Test
    fun aClosedScreenLeavesNoReceiverBehind() {
        val app = RuntimeEnvironment.getApplication()
        // Counting before and after makes the check independent of receivers the application
        // registers itself; a receiver the screen registers and still holds after destroy raises
        // the count.
        val before = shadowOf(app).registeredReceivers.size
        Robolectric.buildActivity(SettingsActivity::class.java).setup().pause().stop().destroy()
        assertEquals(before, shadowOf(app).registeredReceivers.size)
    }

    @Test
    fun goingToTheBackgroundSchedulesTheWorkers() {
        val app = RuntimeEnvironment.getApplication() as App
        // WorkManager on an in-memory database with no scheduler, so that the work is kept but never run.
        val config = app.workManagerConfiguration
        val tasks = WorkManagerTaskExecutor(config.taskExecutor)
        // The third argument asks for an in-memory database, so nothing is left on disk between
        // tests.
        val db = WorkDatabase.create(app, config.taskExecutor, true)
        // setDelegate makes WorkManager.getInstance return this instance for the rest of the test;
        // the empty lists give both WorkManagerImpl and Processor no schedulers.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, tasks, db, emptyList(), Processor(app, config, tasks, db, emptyList())))
        try {
            val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup()
            // The only process listed is this one at IMPORTANCE_CACHED, so code that inspects
            // running processes sees the app in the background once the screen stops.
            shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
                ActivityManager.RunningAppProcessInfo().apply {
                    pid = Process.myPid(); importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }))
            settings.pause().stop()
            // Advancing the main looper's clock by three seconds lets delayed posts run before the
            // work queue is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            val workManager = WorkManager.getInstance(app)
            for (name in listOf("apiUpdateWorker", "offlineStatsWorker", "backgroundCacheWorker")) {
                // Each name must hold exactly one WorkInfo in ENQUEUED state; an empty list or a
                // second entry fails the comparison, and get waits up to ten seconds for the
                // query.
                val work = workManager.getWorkInfosForUniqueWork(name).get(10, TimeUnit.SECONDS)
                assertEquals(name, listOf(WorkInfo.State.ENQUEUED), work.map { it.state })
            }
        } finally {
            // Clearing the delegate restores the default WorkManager lookup for later tests, even
            // after a failure.
            WorkManagerImpl.setDelegate(null)
        }
    }
}

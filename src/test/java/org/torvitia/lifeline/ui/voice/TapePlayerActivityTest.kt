/*
 * Tests the voice radio and its SchedulePlayerService. bindPlayerService adds an external
 * directory for the audio finders and binds the service, and is called before TapePlayerActivity
 * is built so the screen works with that service. Tests check the radio tile's intent, the
 * check-in work, the listener count and the seek into the live tape; the schedule dialog's offline
 * marks, reminder alarm, notification and download; ScheduleReceiver's startnext handling by
 * process importance; the menu's share and Table actions; and the screen's per-second updates
 * while playing.
 */
package org.torvitia.lifeline.ui.voice

import org.torvitia.lifeline.bindService
import org.torvitia.lifeline.runUntil
import org.torvitia.lifeline.startMain
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import app.sermon.download.TapeScheduleDialog
import archive2.ArchiveItem2
import archive2.ArchiveItemInfo.ArchiveItemUtils.startTimeOf
import org.torvitia.lifeline.services.ScheduleReceiver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.torvitia.lifeline.R
import org.torvitia.lifeline.StandInServer
import org.torvitia.lifeline.services.SchedulePlayerService
import kotlinx.coroutines.launch
import org.torvitia.lifeline.ui.archive.DownloadState
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.IntentFilter
import android.os.Process
import android.app.AppOpsManager
import androidx.work.WorkManager
import androidx.work.WorkInfo
import androidx.work.impl.WorkManagerImpl
import org.junit.Assert.assertFalse
import org.torvitia.generic.audio.finders.AudioSermonFinder
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import androidx.recyclerview.widget.RecyclerView
import app.sermon.download.TapeScheduleViewHolder
import org.robolectric.shadows.ShadowAlertDialog

/** The voice radio, opened from Main's radio tile. */
@RunWith(RobolectricTestRunner::class)
class TapePlayerActivityTest {

    /** The radio's player service, as the tape player binds it (with a device storage the finders can read). */
    private fun bindPlayerService(): SchedulePlayerService {
        val app = RuntimeEnvironment.getApplication()
        // Registers a directory under the cache as external storage, so finders that read device
        // storage have one.
        ShadowEnvironment.addExternalDir(app.cacheDir.path + "/sdcard")
        return bindService(SchedulePlayerService::class.java)
    }

    @Test
    fun radioTileOpensThePlayerWithTheListenerCount() {
        StandInServer().use {
            val app = RuntimeEnvironment.getApplication()
            ShadowEnvironment.addExternalDir(app.cacheDir.path + "/sdcard")
            val main = startMain()
            main.findViewById<View>(R.id.goodNewsImage)!!.performClick()
            val radio = shadowOf(app).nextStartedActivity
            assertEquals(TapePlayerActivity::class.java.name, radio.component!!.className)
            // Binds the service with the tile's intent before the screen is built, so the
            // service's state can be read while the screen runs.
            val service = bindService(SchedulePlayerService::class.java, radio)
            val player = Robolectric.buildActivity(TapePlayerActivity::class.java, radio).setup().get()
            // The check-in worker is scheduled every 20 minutes.
            val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("ScheduledAudioCheckinWorker").get().single()
            assertEquals(WorkInfo.State.ENQUEUED, work.state)
            var interval = 0L
            // WorkManager's database is a Room database, and Room refuses queries on the main
            // thread by default, so the spec is read on a separate thread that is joined.
            thread { interval = WorkManagerImpl.getInstance(app).workDatabase.workSpecDao().getWorkSpec(work.id.toString())!!.intervalDuration }.join()
            // 20 minutes is 1,200,000 ms.
            assertEquals(TimeUnit.MINUTES.toMillis(20), interval)
            val total = player.findViewById<TextView>(R.id.voiceTotalTv)!!
            // The count starts empty or at "0"; the wait lasts until the server's count replaces
            // it.
            runUntil { total.text.isNotEmpty() && total.text.toString() != "0" }
            assertTrue(total.text.toString(), total.text.toString().toInt() > 0)

            // Playback seeks into the live tape: the server's time less the tape's start.
            runUntil { service.currentTape != null && service.player!!.player.currentPosition > 0 }
            // The expected position is the time elapsed since the tape's start: a tape started 10
            // minutes ago should sit about 600,000 ms in.
            val expected = System.currentTimeMillis() - service.currentTape!!.startTime.millis
            // The 30,000 ms tolerance absorbs the time between the seek and this check.
            assertEquals(expected.toDouble(), service.player!!.player.currentPosition.toDouble(), 30_000.0)
            assertTrue(service.player!!.player.currentMediaItem!!.localConfiguration!!.uri.toString().contains(service.currentTape!!.product_id))

            // The stream itself loads from the stand-in server: ExoPlayer's data sources follow the lifeline.server setting.
            val exo = service.player!!.player
            // Waiting for either an error or a known duration lets the next assertion report the
            // error instead of timing out.
            runUntil { exo.playerError != null || exo.duration > 0 }
            assertNull(exo.playerError)
            assertTrue(exo.duration > 0)
        }
    }

    @Test
    fun scheduleListsTapesAndAReminderArmsAnAlarmThatNotifies() {
        StandInServer().use {
            val app = RuntimeEnvironment.getApplication()
            val service = bindPlayerService()
            // A tape already on the device (a MessageM4A folder, read with all-files access) is offline in the schedule.
            val onDevice = File(app.cacheDir, "MessageM4A/65-0104 Kept On The Device VGR.m4a").apply { parentFile!!.mkdirs(); createNewFile() }
            // Allows the all-files-access operation, so the finder may read the folder.
            shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
            AudioSermonFinder.getInstance().addRoot(onDevice.parentFile)
            val player = Robolectric.buildActivity(TapePlayerActivity::class.java).setup().get()
            player.findViewById<View>(R.id.voiceBellIv)!!.performClick()
            runUntil { player.supportFragmentManager.findFragmentByTag("tape-schedule") != null }
            val schedule = player.supportFragmentManager.findFragmentByTag("tape-schedule") as TapeScheduleDialog
            // More than three rows means the schedule has loaded past its first entries.
            runUntil { (schedule.adapter?.itemCount ?: 0) > 3 }
            // The adapter keeps its rows in a private items field, read by reflection; the list
            // can hold rows that are not ArchiveItem2, hence the filterIsInstance calls below.
            val items = schedule.adapter!!.javaClass.getDeclaredField("items").apply { isAccessible = true }.get(schedule.adapter) as List<*>
            val upcoming = items.filterIsInstance<ArchiveItem2>().first { it.startTimeOf().isAfterNow }
            // The position is taken in the full list, the same indexing the adapter and its
            // callbacks use.
            val position = items.indexOf(upcoming)
            val tapes = items.filterIsInstance<ArchiveItem2>()
            assertTrue(tapes.single { it.product_id == "65-0104" }.offlineModeOn)
            assertFalse(upcoming.offlineModeOn)
            // Removing the file and refreshing the finder means 65-0104 is no longer reported as
            // on the device for the rest of the test.
            onDevice.delete()
            AudioSermonFinder.getInstance().forceRefresh()

            // A 15-minute reminder sets the alarm at the tape's start less 15 minutes: a 10:00
            // start triggers at 9:45.
            schedule.onSettingSelected(15, upcoming, position)
            val alarms = shadowOf(player.getSystemService(AlarmManager::class.java))
            val alarm = alarms.nextScheduledAlarm!!
            assertEquals(upcoming.startTimeOf().minusMinutes(15).millis, alarm.triggerAtTime)
            // The alarm's PendingIntent keeps its intent; passing it straight to ScheduleReceiver
            // delivers what the alarm would.
            val broadcast = shadowOf(alarm.operation).savedIntent
            ScheduleReceiver().onReceive(app, broadcast)
            val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            // Some posted notification must name the upcoming tape's title.
            assertTrue(posted.any { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(upcoming.product_title) })

            // Tapping the tape again removes the reminder.
            schedule.onTapeClick(upcoming, position)
            assertNull(alarms.nextScheduledAlarm)

            // The tape downloads (through the Fetch2 stand-in) and is handed to the media store.
            var state: DownloadState? = null
            // The activity launches the collection itself; each emitted state overwrites state, so
            // the wait below sees the latest one.
            player.launch { player.viewModel.downloadTape(upcoming).collect { state = it } }
            // Stops at the first finished state, success or failure, so a failure is reported by
            // the assertion rather than by a timeout.
            runUntil { state is DownloadState.Downloaded || state is DownloadState.Failed }
            assertEquals(DownloadState.Downloaded, state)

            // Its row then offers no second download: a tap tells it is already on the device.
            schedule.adapter!!.notifyItemChanged(position)
            shadowOf(Looper.getMainLooper()).idle()
            val row = schedule.dialog!!.findViewById<RecyclerView>(R.id.scheduleListView)!!.findViewHolderForAdapterPosition(position) as TapeScheduleViewHolder
            row.downloadIcon.performClick()
            assertEquals(app.getString(R.string.tape_already_downloaded_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        }
    }

    @Test
    fun startNextStartsThePlayerOnlyWhileTheAppIsVisible() {
        val app = RuntimeEnvironment.getApplication()
        val processes = shadowOf(app.getSystemService(ActivityManager::class.java))
        // Sets a single process record for this pid and package with the given importance, which
        // is what the receiver reads.
        fun appIs(importance: Int) = processes.setProcesses(listOf(RunningAppProcessInfo().also {
            it.pid = Process.myPid(); it.processName = app.packageName; it.importance = importance }))
        val startNext = Intent("org.torvitia.lifeline.startnext")
        appIs(RunningAppProcessInfo.IMPORTANCE_VISIBLE)
        // While the app is visible, the receiver starts SchedulePlayerService with the same
        // startnext action.
        ScheduleReceiver().onReceive(app, startNext)
        val started = shadowOf(app).nextStartedService
        assertEquals(SchedulePlayerService::class.java.name, started.component!!.className)
        assertEquals(startNext.action, started.action)

        appIs(RunningAppProcessInfo.IMPORTANCE_CACHED)
        ScheduleReceiver().onReceive(app, startNext)
        // nextStartedService consumes the earlier start, so null here means the cached-importance
        // case started nothing.
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun menuSharesTheRadioAndContinuesTheTapeInTable() {
        StandInServer().use {
            val app = RuntimeEnvironment.getApplication()
            val service = bindPlayerService()
            val player = Robolectric.buildActivity(TapePlayerActivity::class.java).setup().get()
            runUntil { service.currentTape != null }
            // Opens the popup menu, taps the item with that id and idles the looper so the item's
            // action runs before the checks.
            fun menu(id: Int) {
                player.findViewById<View>(R.id.voiceMenuIv)!!.performClick()
                player.popupWindow!!.contentView.findViewById<View>(id)!!.performClick()
                shadowOf(Looper.getMainLooper()).idle()
            }

            menu(R.id.shareTv)
            val chooser = shadowOf(app).nextStartedActivity
            // The share is wrapped in a chooser; the inner send intent is its EXTRA_INTENT.
            val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SEND, share.action)
            assertEquals(app.getString(R.string.radio_share_lifeline_body_content), share.getStringExtra(Intent.EXTRA_TEXT))

            // Without Table, the install dialog; with it, Table opens at the tape.
            menu(R.id.openTableTv)
            // With no Table activity known to the package manager, the menu shows the install
            // dialog fragment.
            assertTrue(player.supportFragmentManager.findFragmentByTag("table-not-installed-dialog") != null)
            val table = ComponentName("org.torvitia.table.app", "org.torvitia.table.app.ui.SplashScreenActivity")
            val pm = shadowOf(app.packageManager)
            pm.addActivityIfNotPresent(table)
            // A launcher intent filter is added along with the activity, so the app can find
            // Table's launcher activity.
            pm.addIntentFilterForActivity(table, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
            menu(R.id.openTableTv)
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(table, opened.component)
            // Table is opened with the current tape's product_identity_id as a string extra.
            assertEquals(service.currentTape!!.product_identity_id.toString(), opened.getStringExtra("productIdentityId"))
        }
    }

    @Test
    fun liveTapePlaysOnThroughBufferingAndTheScreenFollowsIt() {
        StandInServer().use {
            val service = bindPlayerService()
            val player = Robolectric.buildActivity(TapePlayerActivity::class.java).setup().get()
            // The live tape buffers first (a pause request to the screen), then plays on.
            runUntil { service.player!!.playing }
            assertTrue(service.player!!.player.playWhenReady)

            // Each second the screen shows the tape, its times and its progress.
            val played = player.findViewById<TextView>(R.id.tapeTimeLeftTv)!!
            val progress = player.findViewById<SeekBar>(R.id.audioSeekBar)!!
            // The position comes from the player's thread: wait for it rather than for a fixed time.
            runUntil { progress.progress > 0 }
            assertEquals(service.currentTape!!.product_title, player.findViewById<TextView>(R.id.tapeTitleTv)!!.text.toString())
            assertEquals(service.currentTape!!.product_id, player.findViewById<TextView>(R.id.tapeDateTv)!!.text.toString())
            // The current-time field starts with "-".
            assertTrue(player.findViewById<TextView>(R.id.tapeCurrentTimeTv)!!.text.startsWith("-"))
            assertTrue(progress.progress > 0)
            val shown = played.text.toString()
            // Waiting for the time-left text to change shows the screen keeps updating while the
            // tape plays.
            runUntil { played.text.toString() != shown }
            assertTrue(shown, shown.isNotEmpty() && played.text.toString() != shown)
        }
    }
}

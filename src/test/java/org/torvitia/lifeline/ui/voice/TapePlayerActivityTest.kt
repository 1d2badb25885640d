package org.torvitia.lifeline.ui.voice

import org.torvitia.lifeline.runUntil
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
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
import org.torvitia.lifeline.ui.main.MainActivity
import org.torvitia.lifeline.ui.splash.SplashActivity
import java.time.Duration
import kotlinx.coroutines.launch
import org.torvitia.lifeline.ui.archive.DownloadState

/** The voice radio, opened from Main's radio tile. */
@RunWith(RobolectricTestRunner::class)
class TapePlayerActivityTest {


    @Test
    fun radioTileOpensThePlayerWithTheListenerCount() {
        StandInServer().use {
            val app = RuntimeEnvironment.getApplication()
            ShadowEnvironment.addExternalDir(app.cacheDir.path + "/sdcard")
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            var next: Intent? = null
            runUntil { next = shadowOf(app).nextStartedActivity; next != null }
            val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
            main.findViewById<View>(R.id.goodNewsImage)!!.performClick()
            val radio = shadowOf(app).nextStartedActivity
            assertEquals(TapePlayerActivity::class.java.name, radio.component!!.className)
            val service = Robolectric.buildService(SchedulePlayerService::class.java).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, SchedulePlayerService::class.java), service.onBind(radio))
            val player = Robolectric.buildActivity(TapePlayerActivity::class.java, radio).setup().get()
            val total = player.findViewById<TextView>(R.id.voiceTotalTv)!!
            runUntil { total.text.isNotEmpty() && total.text.toString() != "0" }
            assertTrue(total.text.toString(), total.text.toString().toInt() > 0)

            // Playback seeks into the live tape: the server's time less the tape's start.
            runUntil { service.currentTape != null && service.player!!.player.currentPosition > 0 }
            val expected = System.currentTimeMillis() - service.currentTape!!.startTime.millis
            assertEquals(expected.toDouble(), service.player!!.player.currentPosition.toDouble(), 30_000.0)

            // The stream itself loads from the stand-in server: ExoPlayer's data sources follow the lifeline.server setting.
            val exo = service.player!!.player
            runUntil { exo.playerError != null || exo.duration > 0 }
            assertNull(exo.playerError)
            assertTrue(exo.duration > 0)
        }
    }

    @Test
    fun scheduleListsTapesAndAReminderArmsAnAlarmThatNotifies() {
        StandInServer().use {
            val app = RuntimeEnvironment.getApplication()
            ShadowEnvironment.addExternalDir(app.cacheDir.path + "/sdcard")
            val service = Robolectric.buildService(SchedulePlayerService::class.java).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, SchedulePlayerService::class.java), service.onBind(null))
            val player = Robolectric.buildActivity(TapePlayerActivity::class.java).setup().get()
            player.findViewById<View>(R.id.voiceBellIv)!!.performClick()
            runUntil { player.supportFragmentManager.findFragmentByTag("tape-schedule") != null }
            val schedule = player.supportFragmentManager.findFragmentByTag("tape-schedule") as TapeScheduleDialog
            runUntil { (schedule.adapter?.itemCount ?: 0) > 3 }
            val items = schedule.adapter!!.javaClass.getDeclaredField("items").apply { isAccessible = true }.get(schedule.adapter) as List<*>
            val upcoming = items.filterIsInstance<ArchiveItem2>().first { it.startTimeOf().isAfterNow }
            val position = items.indexOf(upcoming)

            schedule.onSettingSelected(15, upcoming, position)
            val alarms = shadowOf(player.getSystemService(AlarmManager::class.java))
            val alarm = alarms.nextScheduledAlarm!!
            assertEquals(upcoming.startTimeOf().minusMinutes(15).millis, alarm.triggerAtTime)
            val broadcast = shadowOf(alarm.operation).savedIntent
            ScheduleReceiver().onReceive(app, broadcast)
            val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            assertTrue(posted.any { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(upcoming.product_title) })

            // Tapping the tape again removes the reminder.
            schedule.onTapeClick(upcoming, position)
            assertNull(alarms.nextScheduledAlarm)

            // The tape downloads (through the Fetch2 stand-in) and is handed to the media store.
            var state: DownloadState? = null
            player.launch { player.viewModel.downloadTape(upcoming).collect { state = it } }
            runUntil { state is DownloadState.Downloaded || state is DownloadState.Failed }
            assertEquals(DownloadState.Downloaded, state)
        }
    }
}

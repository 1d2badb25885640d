package org.torvitia.lifeline.ui.collection

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import app.di.AppComponentImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.torvitia.lifeline.App
import org.torvitia.lifeline.StandInServer
import org.torvitia.lifeline.services.MediaPlayerService
import org.torvitia.lifeline.ui.activities.AudioPlayerActivity
import org.torvitia.lifeline.ui.main.MainActivity
import org.torvitia.lifeline.ui.splash.SplashActivity
import java.time.Duration

/** From Main: an audio publication plays its stream through MediaPlayerService. */
@RunWith(RobolectricTestRunner::class)
class CollectionPlaybackTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun runUntil(done: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(100)
        }
    }

    /** Starts the app to Main, then opens [pageid] from Main as its lists do; returns the intent Main started. */
    private fun openFromMain(pageid: Int): Intent {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        var next: Intent? = null
        runUntil { next = shadowOf(app).nextStartedActivity; next != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val repo = (App.appComponent as AppComponentImpl).createPublicationRepo()
        main.openMedia(repo.getPublication(pageid))
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun anAudioPublicationPlaysItsStream() {
        StandInServer().use {
            val intent = openFromMain(101)
            assertEquals(AudioPlayerActivity::class.java.name, intent.component!!.className)
            val service = Robolectric.buildService(MediaPlayerService::class.java).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, MediaPlayerService::class.java), service.onBind(Intent()))
            Robolectric.buildActivity(AudioPlayerActivity::class.java, intent).setup()
            runUntil { service.playerManager.player.currentMediaItem != null }
            val item = service.playerManager.player.currentMediaItem!!
            assertEquals("https://streaming.media.example/audioclips/lifeline/hope.mp3", item.localConfiguration!!.uri.toString())
            assertEquals(101, service.playerManager.publication!!.pageid)
        }
    }
}

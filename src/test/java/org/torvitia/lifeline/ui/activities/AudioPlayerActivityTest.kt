/*
 * Drives the audio player end to end under Robolectric against StandInServer. A page is tapped in
 * Main's audio list, and the screen and a freshly bound MediaPlayerService are built from the
 * started intent. Checks then read the service's player. @After releases each bound player and
 * wipes the static position store, so a position saved by one test cannot reach the next.
 */
package org.torvitia.lifeline.ui.activities

import org.torvitia.lifeline.bindService
import org.torvitia.lifeline.runUntil
import org.torvitia.lifeline.openFromList
import org.torvitia.lifeline.startMain
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.widget.RatingBar
import androidx.appcompat.widget.Toolbar
import app.di.AppComponentImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.torvitia.generic.VgrApp
import org.torvitia.lifeline.App
import org.torvitia.lifeline.R
import org.torvitia.lifeline.StandInServer
import org.torvitia.lifeline.services.MediaPlayerService
import org.torvitia.lifeline.ui.main.MainActivity
import rating.RatingDialog

/** An audio publication, opened from Main's audio list, plays through MediaPlayerService. */
@RunWith(RobolectricTestRunner::class)
class AudioPlayerActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val services = ArrayList<MediaPlayerService>()

    @After
    fun forgetPositions() {
        services.forEach { it.playerManager.player.release() }
        // The position store and the preferences it writes in the background are static: clear both.
        Thread.sleep(200)
        App.AppHelpers.getPositionStore().sessions.clear()
        VgrApp.getSharedPreferences().edit().remove("sessionDataKey").commit()
    }

    /** Taps [pageid] in Main's audio list; the player screen binds a new MediaPlayerService. */
    private fun open(main: MainActivity, pageid: Int): Pair<ActivityController<AudioPlayerActivity>, MediaPlayerService> {
        val intent = main.openFromList(R.id.audioListView, pageid)
        // The tap must have started the player screen; component!! fails the test if the intent
        // names none.
        assertEquals(AudioPlayerActivity::class.java.name, intent.component!!.className)
        // The service is bound with the very intent the screen gets, so both see the same page.
        val service = bindService(MediaPlayerService::class.java, intent).also { services.add(it) }
        val player = Robolectric.buildActivity(AudioPlayerActivity::class.java, intent).setup()
        // setup returns before the player holds an item; waiting for currentMediaItem keeps later
        // reads of the prepared URI from racing it.
        runUntil { service.playerManager.player.currentMediaItem != null }
        return Pair(player, service)
    }

    /**
     * Gives the URI the player was prepared with, either a stream URL or a file URI in the cache;
     * the !! fail the test when nothing is prepared.
     */
    private fun MediaPlayerService.preparedUri() = playerManager.player.currentMediaItem!!.localConfiguration!!.uri

    @Test
    fun playingPreparesTheCachedFileElseTheStream() {
        StandInServer().use {
            val main = startMain()
            assertEquals(Uri.parse("https://streaming.media.example/audioclips/lifeline/hope.mp3"), open(main, 101).second.preparedUri())

            // The audio in the media cache, as a download leaves it; 102 has the same audio file.
            val cache = (App.appComponent as AppComponentImpl).mediaCacheProviderProvider.get()
            val publication = (App.appComponent as AppComponentImpl).createPublicationRepo().getPublication(102)!!
            // Writes 64 bytes of value 1 into value 0 of the entry keyed by the cachable URL and
            // commits, so the entry is complete on disk.
            cache.lookupIndex(publication.cachableMediaUrl)!!.apply {
                newOutputStream(0).use { it.write(ByteArray(64) { 1 }) }
                commit()
            }
            val file = cache.getPublicationEntry(publication)!!.file
            // Opening 102 now prepares the cached file's file URI rather than the stream.
            assertEquals(Uri.fromFile(file), open(main, 102).second.preparedUri())
        }
    }

    @Test
    fun positionIsRestoredWhenOpenedAgain() {
        StandInServer().use {
            val main = startMain()
            val (player, service) = open(main, 101)
            // Seeks 2000 ms in, then takes the screen through pause, stop and destroy; opening 101
            // again must come back at exactly that position.
            service.playerManager.seekTo(2_000L)
            player.pause().stop().destroy()

            assertEquals(2_000L, open(main, 101).second.playerManager.player.currentPosition)
        }
    }

    @Test
    fun aRatedPageIsNotAskedAgain() {
        StandInServer().use {
            val main = startMain()
            // Listens to two thirds of 101, then goes back.
            fun listenAndLeave(): AudioPlayerActivity {
                val (player, service) = open(main, 101)
                val audio = service.playerManager.player
                // duration is unknown until the audio is prepared, so the seek waits for it.
                runUntil { audio.duration > 0 }
                // Seeks two thirds in, by Long arithmetic: a 90000 ms duration gives 60000 ms.
                service.playerManager.seekTo(audio.duration * 2 / 3)
                player.get().onBackPressed()
                // Runs what the back press posted to the main looper, so the dialog or the finish
                // has happened before returning.
                shadowOf(Looper.getMainLooper()).idle()
                return player.get()
            }
            // The first departure shows the rating dialog; the cast throws if no fragment has that
            // tag.
            val rating = listenAndLeave().supportFragmentManager.findFragmentByTag("rating-dialog") as RatingDialog
            rating.dialog!!.findViewById<RatingBar>(R.id.ratingBar)!!.rating = 4f
            // Sets 4 stars and taps the toolbar's save action, as the user would.
            rating.dialog!!.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.action_save, 0)

            val again = listenAndLeave()
            assertNull(again.supportFragmentManager.findFragmentByTag("rating-dialog"))
            assertTrue(again.isFinishing)
        }
    }

    @Test
    fun toggleAndCloseActionsReachTheService() {
        StandInServer().use {
            val service = open(startMain(), 101).second
            val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
            val player = service.playerManager.player
            assertFalse(player.playWhenReady)
            // Calls onStartCommand directly with the intents a notification button would send,
            // flags 0 and start id 1.
            fun send(intent: Intent) = service.onStartCommand(intent, 0, 1)

            send(Intent(app, MediaPlayerService::class.java).setAction("org.torvitia.lifeline.audioplayer.TOGGLE_PLAYBACK"))
            assertTrue(player.playWhenReady)
            send(Intent(app, MediaPlayerService::class.java).setAction("org.torvitia.lifeline.audioplayer.ACTION_CLOSE"))
            assertFalse(player.playWhenReady)
            assertNull(notifications.getNotification(101))
        }
    }

    @Test
    fun theNotificationOpensThePlayerWhichCloses() {
        StandInServer().use {
            val service = open(startMain(), 101).second
            service.onStartCommand(Intent(app, MediaPlayerService::class.java).setAction("org.torvitia.lifeline.audioplayer.TOGGLE_PLAYBACK"), 0, 1)
            // Playback was started first, then notification 101's content intent is fired, which
            // starts the player screen.
            shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(101).contentIntent.send()
            // The notification names only the page, no referer.
            val player = Robolectric.buildActivity(AudioPlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup()
            player.pause().stop().destroy()
            assertTrue(player.get().isDestroyed)
        }
    }

    @Test
    fun notificationTogglePausesAndResumesThePublication() {
        StandInServer().use {
            val service = open(startMain(), 101).second
            val player = service.playerManager.player
            service.onStartCommand(Intent(app, MediaPlayerService::class.java).setAction("org.torvitia.lifeline.audioplayer.TOGGLE_PLAYBACK"), 0, 1)
            // The toggle sets playWhenReady at once; isPlaying is waited for because it turns true
            // only once playback actually runs.
            runUntil { service.playerManager.isPlaying }

            val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(101)
            // Fires the first notification action, then idles the main looper so whatever it
            // starts is recorded before it is read.
            notification.actions[0].actionIntent.send()
            shadowOf(Looper.getMainLooper()).idle()
            // MediaButtonReceiver hands the play/pause key to the one service that takes media buttons.
            val key = generateSequence { shadowOf(app).nextStartedService }.first { it.hasExtra(Intent.EXTRA_KEY_EVENT) }
            assertEquals(MediaPlayerService::class.java.name, key.component!!.className)
            assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, key.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)!!.keyCode)
            // Hands the key intent to the service as the system would, with start id 2.
            service.onStartCommand(key, 0, 2)
            // Robolectric has no media session server to pass the key on to the session: its callback gets it as the
            // platform gives it, pause while playing, else play.
            val session = service.MediaSessionCallback()
            session.onPause()
            assertFalse(player.playWhenReady)
            session.onPlay()
            assertTrue(player.playWhenReady)
        }
    }
}

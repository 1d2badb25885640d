/*
 * Starts SplashActivity under Robolectric in several conditions and follows which activity it
 * launches through the shadow application's queue of started activities. With a StandInServer
 * running, a plain first start leads to MainActivity with a filled video list, and a push with a
 * known page id leads to AudioPlayerActivity. An unknown page id still leads to MainActivity while
 * a non-fatal report is written to disk. Without an active network, Splash shows a dialog with
 * retry and exit buttons instead.
 */
package org.torvitia.lifeline.ui.splash

import org.torvitia.lifeline.runUntil
import org.torvitia.lifeline.startMain
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.FirebaseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.torvitia.lifeline.R
import org.torvitia.lifeline.StandInServer
import org.torvitia.lifeline.ui.activities.AudioPlayerActivity
import org.torvitia.lifeline.ui.main.MainActivity
import java.time.Duration

/** The app's start: App and its graph, then Splash, which installs on a first run and opens Main, or asks for a network. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {


    @Test
    fun firstStartInstallsAndShowsMainWithItems() {
        StandInServer().use {
            val app = RuntimeEnvironment.getApplication()
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            var next: Intent? = null
            // nextStartedActivity removes the intent it returns, so the loop keeps the one it
            // found in next instead of asking twice.
            runUntil { next = shadowOf(app).nextStartedActivity; next != null }
            assertEquals(MainActivity::class.java.name, next!!.component!!.className)
            assertTrue(splash.isFinishing)

            val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
            val videos = main.findViewById<RecyclerView>(R.id.videoListView)!!
            // The adapter fills only after loading, so the test waits for at least one item.
            runUntil { (videos.adapter?.itemCount ?: 0) > 0 }
            assertTrue(videos.adapter!!.itemCount > 0)
        }
    }

    @Test
    fun unknownPageIdIsLoggedAndMainOpens() {
        StandInServer().use {
            startMain()
            val app = RuntimeEnvironment.getApplication()
            // Clearing the queue drops the Main that startMain started, so the Main found below is
            // the one Splash starts.
            shadowOf(app).clearNextStartedActivities()
            // As a push opens the app once its content is stored: the page id is one the content doesn't hold.
            val push = Intent(app, SplashActivity::class.java).putExtra("pageid", 987654)
            val splash = Robolectric.buildActivity(SplashActivity::class.java, push).setup()
            // As the system does, a screen that finishes goes: Splash must stay until its sync has run.
            if (splash.get().isFinishing) splash.pause().stop().destroy()
            var next: Intent? = null
            runUntil { next = shadowOf(app).nextStartedActivity; next != null }
            assertEquals(MainActivity::class.java.name, next!!.component!!.className)
            // Crashlytics keeps the non-fatal report among the files of the app that started Firebase in this process.
            val files = FirebaseApp.getInstance().applicationContext.filesDir
            // Every file under filesDir is read as text, and the check passes once any one of them
            // holds the message.
            val logged = { files.walk().any { it.isFile && it.readText().contains("publication is invalid: null") } }
            runUntil(logged)
            assertTrue(logged())
        }
    }

    @Test
    fun aPushOnTheFirstStartOpensItsPageAndSplashCloses() {
        StandInServer().use {
            val app = RuntimeEnvironment.getApplication()
            // Page id 101, unlike 987654 above, leads Splash straight to the player.
            val push = Intent(app, SplashActivity::class.java).putExtra("pageid", 101)
            val splash = Robolectric.buildActivity(SplashActivity::class.java, push).setup().get()
            var next: Intent? = null
            runUntil { next = shadowOf(app).nextStartedActivity; next != null }
            assertEquals(AudioPlayerActivity::class.java.name, next!!.component!!.className)
            assertTrue(splash.isFinishing)
        }
    }

    @Test
    fun startWithoutNetworkShowsTheOfflineDialog() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network info makes the device report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Idling runs the posted work that shows the dialog.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertNotNull(dialog)
        assertTrue(dialog.isShowing)
        // The buttons are looked up by position and compared with the app's retry and exit
        // strings.
        assertEquals(app.getString(R.string.retry), dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        assertEquals(app.getString(R.string.exit), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text)
        // Retry stays while there is still no network.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(dialog.isShowing)
    }
}

/*
 * Exercises the quote-of-the-day screen under Robolectric against StandInServer. Each test reaches
 * it from Main's quote image or the Splash shortcut, binds a fresh MediaPlayerService with the
 * same intent, and checks one of audio, text, clipboard, share or the Table hand-off. After
 * startApp only manifest-declared activities may start; the menu test lifts that before the share
 * chooser.
 */
package org.torvitia.lifeline.ui.qotd

import org.torvitia.lifeline.bindService
import org.torvitia.lifeline.runUntil
import org.torvitia.lifeline.startMain
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.torvitia.lifeline.R
import org.torvitia.lifeline.StandInServer
import org.torvitia.lifeline.services.MediaPlayerService
import org.torvitia.lifeline.ui.splash.SplashActivity

/** The quote of the day, opened from Main's quote image or the "qotd" shortcut. */
@RunWith(RobolectricTestRunner::class)
class QotdActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var service: MediaPlayerService

    @After
    fun release() {
        // Tests that fail before open leave service unset; the check keeps @After from throwing on
        // top of that failure.
        if (::service.isInitialized) service.playerManager.player.release()
    }

    /** Starts the app; from then on only activities that the manifest declares may start. */
    private fun startApp() = startMain().also { shadowOf(app).checkActivities(true) }

    /** Taps Main's quote image and opens the screen it starts, which binds a new MediaPlayerService. */
    private fun openFromMain(): QotdActivity {
        val quote = startApp().findViewById<View>(R.id.qotdImage)!!
        // The quote image gets its listener only after Main has loaded, so the click waits for it.
        runUntil { quote.hasOnClickListeners() }
        quote.performClick()
        return open(shadowOf(app).nextStartedActivity)
    }

    private fun open(intent: Intent): QotdActivity {
        assertEquals(QotdActivity::class.java.name, intent.component!!.className)
        service = bindService(MediaPlayerService::class.java, intent)
        return Robolectric.buildActivity(QotdActivity::class.java, intent).setup().get()
    }

    @Test
    fun playPlaysTheQuotesAudio() {
        StandInServer().use {
            val qotd = openFromMain()
            qotd.findViewById<View>(R.id.playButton)!!.performClick()
            val player = service.playerManager.player
            assertEquals(Uri.parse("https://streaming.media.example/audioclips/lifeline/hope.mp3"),
                player.currentMediaItem!!.localConfiguration!!.uri)
            assertTrue(player.playWhenReady)
            // An error also ends the wait, so a failed load cannot hang the test; the next
            // assertion tells the two apart.
            runUntil { player.playerError != null || player.duration > 0 }
            assertTrue(player.duration > 0)
        }
    }

    @Test
    fun shortcutOpensTheLatestQuote() {
        StandInServer().use {
            shadowOf(app).checkActivities(true)
            // The launcher's "qotd" shortcut starts Splash with the shortcut's label as its action.
            Robolectric.buildActivity(SplashActivity::class.java, Intent(app.getString(R.string.qotd))).setup()
            var next: Intent? = null
            // Splash starts its next screen later; nextStartedActivity pops one intent per call,
            // so polling keeps the first one that arrives.
            runUntil { next = shadowOf(app).nextStartedActivity; next != null }
            val qotd = open(next!!)
            assertEquals("Psalm 46:10", qotd.findViewById<TextView>(R.id.dailyBreadScripture)!!.text.toString())
        }
    }

    @Test
    fun aQuoteWithoutTextStillShows() {
        // A copy of the server's data whose quote has no text.
        val data = Files.createTempDirectory("data").toFile()
        // The path is relative to the test's working directory; the edit below changes only the
        // temporary copy.
        File("stubs/server/data").copyRecursively(data)
        // Blanks the quote text in 151.json; the scripture check then shows the quote still loads
        // without it.
        File(data, "content/production/v2/151.json").apply { writeText(readText().replace("Peace is found in a quiet heart.", "")) }
        try {
            StandInServer(data.path).use {
                assertEquals("Psalm 46:10", openFromMain().findViewById<TextView>(R.id.dailyBreadScripture)!!.text.toString())
            }
        } finally {
            // Runs even when the test fails, removing the temporary copy.
            data.deleteRecursively()
        }
    }

    @Test
    fun menuCopiesSharesAndOpensTable() {
        StandInServer().use {
            val qotd = openFromMain()
            // Opens the options popup, taps the item in the latest popup window and idles the main
            // looper so the item's work is done.
            fun menu(id: Int) {
                qotd.findViewById<View>(R.id.optionsMenuBtn)!!.performClick()
                shadowOf(app).latestPopupWindow.contentView.findViewById<View>(id)!!.performClick()
                shadowOf(Looper.getMainLooper()).idle()
            }

            menu(R.id.copy)
            val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
            val text = clip.getItemAt(0).text.toString()
            assertTrue(text, text.contains("Peace is found in a quiet heart."))
            // Beyond containing it, the quote must sit on a line of its own; the text argument
            // prints the clipboard when either check fails.
            assertTrue(text, text.lines().contains("Peace is found in a quiet heart."))

            // The system's chooser is not on the test device.
            shadowOf(app).checkActivities(false)
            menu(R.id.share)
            // The chooser intent carries the share intent in EXTRA_INTENT.
            val share = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(text, share.getStringExtra(Intent.EXTRA_TEXT))

            // Without Table, the install dialog; with it, Table opens at the quote's tape date.
            menu(R.id.openInTable)
            // Table is not installed yet, so the install dialog is shown.
            assertTrue(qotd.supportFragmentManager.findFragmentByTag("table-not-installed-dialog") != null)
            val table = ComponentName("org.torvitia.table.app", "org.torvitia.table.app.ui.SplashScreenActivity")
            shadowOf(app.packageManager).apply {
                addActivityIfNotPresent(table)
                // Declares Table's splash screen as a launcher activity so the app can find and
                // start it.
                addIntentFilterForActivity(table, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
            }
            menu(R.id.openInTable)
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(table, opened.component)
            // The quote's tape date is passed as productId.
            assertEquals("1965-01-01", opened.getStringExtra("productId"))
        }
    }
}

/*
 * Covers two ways into Good News. Online, Main's news tile starts it with StandInServer running;
 * the intent must resolve in the package manager, and the built screen's WebView must have loaded
 * the article with JavaScript on. Offline, the test clears the active network through the
 * ConnectivityManager shadow and builds the screen with no intent. It then drives the AlertDialog:
 * Retry keeps it open while offline and loads the article once the network is back, and Exit on a
 * second screen finishes that screen.
 */
package org.torvitia.lifeline.ui.activities

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import org.torvitia.lifeline.runUntil
import org.torvitia.lifeline.startMain

/** Good News, as Main's news tile opens it: the latest article of the content language in the WebView, or Retry/Exit offline. */
@RunWith(RobolectricTestRunner::class)
class GoodNewsActivityTest {

    /**
     * Both tests expect this URL; the offline test reaches it with no StandInServer running, so
     * there it does not come from that server.
     */
    private val article = "https://ministry.example/en/latestarticle?apply-special-css=hidemenu"

    @Test
    fun newsTileLoadsTheLatestArticle() {
        StandInServer().use {
            val app = RuntimeEnvironment.getApplication()
            val main = startMain()
            main.openNews()
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(GoodNewsActivity::class.java.name, intent.component!!.className)
            // Resolving checks that the started intent matches an activity the package manager
            // knows, not only a class name.
            assertNotNull(app.packageManager.resolveActivity(intent, 0))
            val screen = Robolectric.buildActivity(GoodNewsActivity::class.java, intent).setup().get()
            assertEquals(article, shadowOf(screen.webView).lastLoadedUrl)
            assertTrue(screen.webView!!.settings.javaScriptEnabled)
        }
    }

    @Test
    fun offlineOffersRetryThatLoadsOnceOnlineAndExit() {
        val app = RuntimeEnvironment.getApplication()
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // The current network is kept before clearing it so that it can be restored for the Retry
        // that should succeed.
        val online = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        connectivity.setActiveNetworkInfo(null)
        val screen = Robolectric.buildActivity(GoodNewsActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.exit), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // While offline, Retry leaves the dialog up and the WebView loads nothing.
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(screen.webView).lastLoadedUrl)

        connectivity.setActiveNetworkInfo(online)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(article, shadowOf(screen.webView).lastLoadedUrl)

        connectivity.setActiveNetworkInfo(null)
        val other = Robolectric.buildActivity(GoodNewsActivity::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Idling runs any main-looper work the Exit click posted before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(other.isFinishing)
    }
}

/*
 * Opens SettingsActivity, taps its About button and finds the AboutDialog2 fragment by tag, then
 * checks the version text against the package's version name. Tapping the attribution text must
 * start OSSAttributionActivity with an intent the package manager resolves. That activity's web
 * view must load an asset page that exists and is not empty. Tapping the exit text then closes the
 * dialog.
 */
package app.ui.dialogs

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.torvitia.lifeline.R
import org.torvitia.lifeline.ui.activities.OSSAttributionActivity
import org.torvitia.lifeline.ui.settings.SettingsActivity

/** Settings' About button: the about page with the app's version, whose attribution link opens the licence page. */
@RunWith(RobolectricTestRunner::class)
class AboutDialog2Test {

    @Test
    fun aboutShowsTheVersionAndOpensTheLicencePage() {
        val app = RuntimeEnvironment.getApplication()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.aboutUsBtn)!!.performClick()
        // Runs pending main-thread work so the dialog fragment is added and shown before it is
        // looked up.
        ShadowLooper.idleMainLooper()
        val about = settings.supportFragmentManager.findFragmentByTag("AboutDialog") as AboutDialog2
        val dialog = about.dialog!!
        // A null versionName is formatted as an empty string, matching whatever the dialog shows
        // then.
        val versionName = app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        assertEquals(app.getString(R.string.about_page_table_version, versionName),
            dialog.findViewById<TextView>(R.id.about_version_tv)!!.text.toString())

        dialog.findViewById<View>(R.id.about_attribution_tv)!!.performClick()
        // Robolectric records the started intent instead of launching it, so the test builds the
        // activity itself below.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(OSSAttributionActivity::class.java.name, intent.component!!.className)
        // Resolution succeeds only if the activity is declared in the manifest, not just named in
        // the intent.
        assertNotNull(app.packageManager.resolveActivity(intent, 0))
        val licences = Robolectric.buildActivity(OSSAttributionActivity::class.java, intent).setup().get()
        val page = shadowOf(licences.findViewById<WebView>(R.id.attribution_webview)).lastLoadedUrl
        assertEquals("file:///android_asset/public/html/ossAttribution.html", page)
        // Strips the asset URL prefix to open the same file through AssetManager.
        assertTrue(app.assets.open(page.removePrefix("file:///android_asset/")).use { it.readBytes() }.isNotEmpty())

        dialog.findViewById<View>(R.id.text_menu_exit)!!.performClick()
        // The looper is run again so the dismissal takes effect before isShowing is read.
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
    }
}

/*
 * Exercises SettingsActivity under Robolectric: each choice is clicked, then checked where it
 * takes effect, in the stored preferences, the next started screen, WorkManager's queue or the
 * sign-in state. @Before clears VgrApp's static preferences so each test reads its own app's. The
 * one test that fakes a tablet launcher resets Device's launcher check before and after it runs.
 */
package org.torvitia.lifeline.ui.settings

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.pm.ApplicationInfo
import org.torvitia.lifeline.StandInServer
import org.torvitia.lifeline.signIn
import android.os.Process
import org.junit.Before
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.RadioGroup
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.di.AppComponentImpl
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowBuild
import org.torvitia.generic.Device
import org.torvitia.generic.VgrApp
import org.torvitia.lifeline.App
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.torvitia.lifeline.R
import org.torvitia.lifeline.ui.main.MainActivity
import org.torvitia.lifeline.ui.splash.SplashActivity

/** Picking another content language in Settings sends the app back through Splash to refresh its content. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    /** VgrApp keeps the preferences of the first app this JVM made; each test's app has its own. */
    @Before
    fun freshPreferences() {
        // getDeclaredField throws if mPrefs is renamed; set takes null as the target because the
        // field is static.
        VgrApp::class.java.getDeclaredField("mPrefs").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun languageChangeRefreshesTheContent() {
        val app = RuntimeEnvironment.getApplication()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val group = settings.findViewById<RadioGroup>(R.id.languageGroup)!!
        val before = settings.languageManager.getContentLanguage()
        // Clicks buttons from index 1 on and stops at the first that changes the content language:
        // if button 1 keeps it and button 2 changes it, other is 2. first throws, failing the
        // test, when none changes it.
        val other = (1 until group.childCount).first { i ->
            group.getChildAt(i).performClick()
            settings.languageManager.getContentLanguage() != before
        }
        assertTrue(other > 0)
        assertNotEquals(before, settings.languageManager.getContentLanguage())

        settings.onBackPressed()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("forceRefresh", false))
    }

    @Test
    fun languageChangeOutlivesTheScreenMadeAnew() {
        val app = RuntimeEnvironment.getApplication()
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val group = controller.get().findViewById<RadioGroup>(R.id.languageGroup)!!
        val before = controller.get().languageManager.getContentLanguage()
        (1 until group.childCount).first { i ->
            group.getChildAt(i).performClick()
            controller.get().languageManager.getContentLanguage() != before
        }
        // A rotation, say, makes the screen anew before the user goes back.
        controller.recreate().get().onBackPressed()
        assertTrue(shadowOf(app).nextStartedActivity.getBooleanExtra("forceRefresh", false))
    }

    @Test
    fun leavingWithTheSameLanguageReturnsToMain() {
        val app = RuntimeEnvironment.getApplication()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.onBackPressed()
        // Nothing changed, so leaving goes straight to Main.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun autoplayChoiceIsStoredWhereTheAudioScreensReadIt() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.radioYes)!!.performClick()
        // App.appPrefs here and VgrApp.getSharedPreferences below must hold the same key; their
        // opposite defaults, false then true, let only a stored value pass each check.
        assertTrue(App.appPrefs!!.getBoolean("autoPlayAudio", false))
        val again = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // A new screen shows the stored choice as checked.
        assertEquals(R.id.radioYes, again.findViewById<RadioGroup>(R.id.audioAutoplayGroup)!!.checkedRadioButtonId)
        again.findViewById<View>(R.id.radioNo)!!.performClick()
        assertFalse(VgrApp.getSharedPreferences().getBoolean("autoPlayAudio", true))
    }

    /** The background caching worker, as the app schedules it when it goes to the background. */
    private fun cachingAfterLeaving(choice: Int): List<WorkInfo> {
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        controller.get().findViewById<View>(choice)!!.performClick()
        val app = RuntimeEnvironment.getApplication()
        // Reports this process at cached importance, so the app sees itself in the background when
        // the screen stops.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(RunningAppProcessInfo().apply {
            pid = Process.myPid(); processName = app.packageName; importance = RunningAppProcessInfo.IMPORTANCE_CACHED }))
        controller.pause().stop()
        // idleFor moves the main looper's clock 4 seconds ahead, running work posted with a delay
        // up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // get() blocks on the future of the work infos for that unique name.
        return WorkManager.getInstance(RuntimeEnvironment.getApplication())
            .getWorkInfosForUniqueWork("backgroundCacheWorker").get()
    }

    @Test
    fun nightTimeDownloadsChoiceSchedulesOrCancelsTheCaching() {
        // Wi-Fi and cell leaves exactly one enqueued job; single throws if there are none or
        // several.
        assertEquals(WorkInfo.State.ENQUEUED, cachingAfterLeaving(R.id.radioWifiAndCell).single().state)
        assertEquals("wifiAndCellOption", VgrApp.getSharedPreferences().getString("nightTimeDownloads", null))
        // Run again in the same test with None, every job under the name ends up cancelled.
        assertTrue(cachingAfterLeaving(R.id.radioNone).all { it.state == WorkInfo.State.CANCELLED })
    }

    @Test
    fun deviceNotificationsChoiceOnAHeroTablet() {
        ShadowBuild.setManufacturer("samsung")
        // A Samsung SM-T350 with the tablet launcher installed is treated as a hero tablet, which
        // shows the notifications setting.
        ShadowBuild.setModel("SM-T350")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "org.torvitia.tablet.launcher"
            applicationInfo = ApplicationInfo().apply { packageName = "org.torvitia.tablet.launcher" }
        })
        // Cleared so Device checks again with the package now installed.
        Device.isAgapaoLauncherCheckInit = false
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.heroNotifsSettingContainer)!!.visibility)
        // The object downloadManager gives, whose isEnabled follows the choice.
        val notifications = (App.appComponent as AppComponentImpl).downloadManager.get()
        settings.findViewById<View>(R.id.heroNotifsNo)!!.performClick()
        assertFalse(notifications.isEnabled())
        settings.findViewById<View>(R.id.heroNotifsYes)!!.performClick()
        assertTrue(notifications.isEnabled())
        // Device keeps what it found for the process; the next test's device has no launcher.
        Device.isAgapaoLauncherCheckInit = false
    }

    /** Signing in needs a browser, which the test device lacks: the test plays the browser for the flow's request. */
    @Test
    fun signedInSettingsOfferSignOutWhichEndsTheSession() {
        StandInServer().use { server ->
            val app = RuntimeEnvironment.getApplication()
            val graph = App.appComponent as AppComponentImpl
            signIn(server.url)
            val sso = graph.contentManager.get()

            val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            // Signed in, the button reads the logout label.
            assertEquals(app.getString(R.string.logout_label), settings.loginButton.text.toString())
            // The tap goes to the button's container, which ends the session at once.
            settings.findViewById<View>(R.id.loginBtnContainer)!!.performClick()
            assertFalse(sso.isLoggedIn())
            val after = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            // A new screen built afterwards shows the login label again.
            assertEquals(app.getString(R.string.login_label), after.loginButton.text.toString())
        }
    }
}

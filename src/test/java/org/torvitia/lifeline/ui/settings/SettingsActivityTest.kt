package org.torvitia.lifeline.ui.settings

import android.widget.RadioGroup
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

    @Test
    fun languageChangeRefreshesTheContent() {
        val app = RuntimeEnvironment.getApplication()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val group = settings.findViewById<RadioGroup>(R.id.languageGroup)!!
        val before = settings.languageManager.getContentLanguage()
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
    fun leavingWithTheSameLanguageReturnsToMain() {
        val app = RuntimeEnvironment.getApplication()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}

package app.journal

import android.app.Application
import android.content.Context
import app.language2.LanguageCache
import kotlinx.coroutines.runBlocking
import locale.SystemLocaleProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.torvitia.lifeline.StandInServer

/** The special settings load and set the live switches; with no server the stored switches stay. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SpecialSettingsRepoTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE)
    /**
     * The language cache offers only en, so every switch key begins with "en ".
     */
    private val repo = SpecialSettingsRepo(LanguageCache(prefs, SystemLocaleProvider()) { arrayOf("en") }, prefs)

    @Test
    fun settingsLoadIntoTheSwitchesAndStayWithoutServer() = runBlocking {
        StandInServer().use {
            val settings = repo.getSettings()!!
            assertEquals("https://media.example/azure/images/banner.png", settings.bannerUrl)
        }
        assertTrue(prefs.getBoolean("en isJournalLive", false))
        assertTrue(prefs.getBoolean("en isRadioLive", false))
        assertTrue(prefs.getBoolean("en isPodcastLiveKey", false))

        // Clearing the journal switch gives a failed load something to overwrite. It reads false
        // afterwards only if nothing was written.
        prefs.edit().putBoolean("en isJournalLive", false).apply()
        System.setProperty("lifeline.server", "http://127.0.0.1:9")
        try {
            assertNull(repo.getSettings())
        } finally {
            // Cleared in finally so later tests do not inherit the redirect.
            System.clearProperty("lifeline.server")
        }
        assertFalse(prefs.getBoolean("en isJournalLive", true))
    }
}

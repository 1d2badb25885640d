package org.torvitia.lifeline.ui.settings

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import app.journal.ContentSource
import app.journal.JournalRepository
import app.language2.LanguageCache
import app.sso.AuthManager
import kotlinx.coroutines.CoroutineScope
import org.torvitia.lifeline.data.NetworkPreference
import notification.HeroNotificationController

/**
 * Holds the dependencies used by the settings screen.
 */
class SettingsViewModel(
    val lifelineApi: ContentSource,
    val prefs: SharedPreferences,
    val languageManager: LanguageCache,
    val offlineNotificationManager: HeroNotificationController,
    val ssoInteractor: AuthManager,
    val journalRepo: JournalRepository,
    val applicationScope: CoroutineScope
) :ViewModel(){
    val exceptionHandler = SettingsExceptionHandler()
    /**
     * Must be assigned before it is read, otherwise reading it throws.
     */
    lateinit var cacheSettingValue: String

    /**
     * The content language when the screen opened; leaving with another one restarts the app
     * through the splash screen.
     */
    var langOnEntry: String? = null

    /** The supported language that the system language [systemLanguage] maps to. */
    fun getDefaultLanguage(systemLanguage: String): String = languageManager.resolveLanguage(systemLanguage)

    fun getIsLoggedIn(): Boolean = ssoInteractor.isLoggedIn()

    /** The signed-in user's name, or null without an ID token. */
    fun getUsername(): String? = ssoInteractor.getAccountId()

    fun getAutoPlayState(): Boolean = prefs.getBoolean("autoPlayAudio", false)

    fun saveAutoPlayState(autoPlay: Boolean) {
        prefs.edit().putBoolean("autoPlayAudio", autoPlay).apply()
    }

    fun getNightTimeDownloadsPref(): String? =
        prefs.getString("nightTimeDownloads", NetworkPreference.WIFI_ONLY.getValue())

    /**
     * Stores the preference's string value under "nightTimeDownloads"; apply() writes
     * asynchronously.
     */
    fun saveNightTimeDownloads(cacheSetting: NetworkPreference) {
        val value = cacheSetting.getValue()
        prefs.edit().putString("nightTimeDownloads", value).apply()
    }
}

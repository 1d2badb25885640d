package org.torvitia.lifeline.ui.settings

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import app.journal.ContentSource
import app.journal.JournalRepository
import app.language2.LanguageCache
import app.sso.AuthManager
import kotlinx.coroutines.CoroutineScope
import org.torvitia.lifeline.data.NetworkPreference
import org.torvitia.lifeline.notifications.OfflineNotificationManager

/**
 * Holds the dependencies used by the settings screen.
 */
class SettingsViewModel(
    val lifelineApi: ContentSource,
    val prefs: SharedPreferences,
    val languageManager: LanguageCache,
    val offlineNotificationManager: OfflineNotificationManager,
    val ssoInteractor: AuthManager,
    val journalRepoImpl: JournalRepository,
    val applicationScope: CoroutineScope
) :ViewModel(){
    val exceptionHandler = SettingsExceptionHandler()
    /**
     * Must be assigned before it is read, otherwise reading it throws.
     */
    lateinit var cacheSettingValue: String

    /**
     * Stores the preference's string value under "nightTimeDownloads"; apply() writes
     * asynchronously.
     */
    fun saveNightTimeDownloads(cacheSetting: NetworkPreference) {
        val value = cacheSetting.getValue()
        prefs.edit().putString("nightTimeDownloads", value).apply()
    }
}

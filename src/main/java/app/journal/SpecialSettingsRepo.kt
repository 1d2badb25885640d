package app.journal

import android.content.SharedPreferences
import app.content.ContentApiImpl
import app.language2.LanguageCache
import com.google.gson.Gson
import java.io.IOException
import org.torvitia.lifeline.data.LifelineApi
import org.torvitia.lifeline.data.SpecialSettings

/**
 * Loads the content language's special settings (special_settings.json) and keeps the switches
 * that the screens read from the preferences: journal, radio and podcast live.
 */
class SpecialSettingsRepo(
    val languageManager: LanguageCache,
    val prefs: SharedPreferences,
) {
    /**
     * Null when the host can't be reached or sends no settings; the stored switches then stay.
     */
    suspend fun getSettings(): SpecialSettings? {
        // Read once, so the request and the preference keys are for the same language.
        val lang = languageManager.getContentLanguage()
        val json = try {
            ContentApiImpl.ServiceFactory()
                .getSpecialSettings(lang, "production", 4, LifelineApi.SasTokenParams.sasQueryParams)
                .body()?.string()
        } catch (e: IOException) {
            // An unreachable host gives null, the same as an empty body.
            null
        }
        // Only parsed settings reach the preferences; otherwise the stored switches are left
        // untouched.
        val settings = json?.let { Gson().fromJson(it, SpecialSettings::class.java) } ?: return null
        // A switch is on only when its field is exactly 1; 0 or any other value stores false. The
        // radio key comes from the language cache; the others are built here with the language
        // prefix.
        prefs.edit()
            .putBoolean("$lang isJournalLive", settings.journalIsLive == 1)
            .putBoolean(languageManager.getRadioLiveKey(), settings.radioIsLive == 1)
            .putBoolean("$lang isPodcastLiveKey", settings.podcastIsLive == 1)
            .apply()
        return settings
    }
}

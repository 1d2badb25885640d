/*
 * Decides whether the journal is live from the content language. English is always live. Romanian
 * depends on a stored preference that defaults to true. Any other language is not live.
 */
package app.download

import app.language2.LanguageCache
import org.torvitia.lifeline.App

/**
 * Checks whether the journal is live for the current content language.
 */
object JournalLiveChecker {
    fun isJournalLive(languageManager: LanguageCache): Boolean =
        (languageManager.getContentLanguage() == "en") ||
            languageManager.getContentLanguage() == "ro" &&
                App.appPrefs!!.getBoolean(languageManager.getContentLanguage() + " isJournalLive", true)

    /**
     * Same rule, except that the Romanian flag is read from the key returned by getRadioLiveKey.
     */
    fun isJournalLiveForKey(languageManager: LanguageCache): Boolean =
        languageManager.getContentLanguage() == "en" ||
            languageManager.getContentLanguage() == "ro" &&
                App.appPrefs!!.getBoolean(languageManager.getRadioLiveKey(), true)
}

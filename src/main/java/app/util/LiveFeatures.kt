package app.util

import app.download.JournalLiveChecker
import app.language2.LanguageCache

/** The radio is live in English, and in Romanian unless its preference is switched off. */
val LanguageCache.isRadioLive: Boolean
    get() = getContentLanguage() == "en" ||
        getContentLanguage() == "ro" && preferences.getBoolean(getRadioLiveKey(), true)

/**
 * Both live checks read as properties of the language cache. This one delegates to
 * JournalLiveChecker.
 */
val LanguageCache.isJournalLive: Boolean
    get() = JournalLiveChecker.isJournalLive(this)

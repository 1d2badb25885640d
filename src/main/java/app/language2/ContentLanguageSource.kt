package app.language2

import app.localization.ContentLanguageProvider

/**
 * Supplies the content language currently selected in [LanguageCache].
 */
class ContentLanguageSource(val languageCache: LanguageCache): ContentLanguageProvider {
    /**
     * This reads through the cache on every call, so preference or locale changes show up at once.
     */
    override fun getContentLanguage(): String {
        return languageCache.getContentLanguage()
    }

    companion object {
        /**
         * This is a mutable shared slot that starts out null, so callers must check it before use.
         */
        var instance: ContentLanguageSource? = null
    }
}

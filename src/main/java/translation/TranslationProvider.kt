package translation

import app.localization.ContentLanguageProvider

/**
 * Gives translations the content language of its [loader].
 */
class TranslationProvider {
    /**
     * Null until set; translations get their content language through it.
     */
    var loader: ContentLanguageProvider? = null
}

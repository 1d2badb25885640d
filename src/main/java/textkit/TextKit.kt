package textkit

import translation.TranslationProvider

/**
 * Holds the translation provider that App sets up at start.
 */
object TextKit {
    /**
     * Null until App sets it, so readers must allow for null.
     */
    var translationProvider: TranslationProvider? = null
}

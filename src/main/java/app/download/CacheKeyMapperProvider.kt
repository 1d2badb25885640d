package app.download

import app.language2.LanguageCache
import org.torvitia.generic.AndroidUtils

class CacheKeyMapperProvider(private val languageManager: LanguageCache) : CacheKeyMapper {
    /**
     * Sanitizes a string by:
     * - Lowering all QOTD filenames
     * - Removing all characters other than a-z, 0-9, '_' and '-'
     * - Trimming it to its last 120 characters
     * - Replacing its language prefix with the current content language
     */
    override fun toKey(unscrubbedKey: String) : String {

        if (AndroidUtils.isNullOrEmptyStr(unscrubbedKey)) return ""

        // Lower QOTD filenames
        val loweredKey = if (unscrubbedKey.contains("quoteoftheday")) unscrubbedKey.lowercase() else unscrubbedKey

        val scrubbedKey = loweredKey
            // Remove all characters other than a-z, 0-9, '_' and '-'
            .replace(Regex("[^a-z0-9_-]"), "")

            // Trim to last 120 characters
            .let { cleanedKey -> if (cleanedKey.length > 120) cleanedKey.substring(cleanedKey.length - 120) else cleanedKey }

        // Prepend current language to key, stripping off the old language prefix.
        val language = languageManager.getContentLanguage()
        // This expects the scrubbed key to start with a prefix as long as the current language
        // plus a dash, so "es-abc" with language "en" gives "en-abc". A shorter key makes
        // substring throw.
        val oldLanguageRemoved = scrubbedKey.substring(language.length + 1) // +1 for dash separator
        return "$language-$oldLanguageRemoved"
    }
}

package app.download

/**
 * Sanitizes a file name of invalid characters so that it is suitable to use in a filesystem path.
 */

object FileNameSanitizer {

    /**
     * Characters are removed, not replaced, so "a:b/c" becomes "abc"; characters not in this set,
     * such as backslash or quote, are kept.
     */
    private val INVALID_CHARS = linkedSetOf('|', '?', '*', '<', ':', '>', '+', '[', ']', '/', '\'')

    object Sanitizer {
        fun sanitize(filename: String): String {
            val sb = StringBuilder()
            for (i in filename.indices) {
                val c = filename.get(i)
                // An input made only of listed characters yields an empty string.
                if(!INVALID_CHARS.contains(c)) {
                    sb.append(c)
                }
            }
            return sb.toString()
        }
    }

}

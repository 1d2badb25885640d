package app.download

import java.security.MessageDigest

/**
 * The name the old media cache gave a URL's file: the MD5 of the URL in lower-case hex.
 */
object UrlHasher {
    /**
     * Each byte becomes two lower-case hex digits, so the name always has 32 characters.
     */
    @JvmStatic
    fun hash(url: String): String =
        MessageDigest.getInstance("MD5").digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
}

/*
 * Builds a PostVersioningForLanguage from a row, passing categoryId to the constructor before sha,
 * the reverse of the order they arrive in.
 */
package app.database2

import app.functions.Function3
import app.query.PostVersioningForLanguage

object AssetFileHashFactory : Function3<Long, String, Long, PostVersioningForLanguage> {
    override fun invoke(id: Long, sha: String, categoryId: Long) =
        PostVersioningForLanguage(id, categoryId, sha)
}

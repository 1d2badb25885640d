/*
 * Builds a PostListing2 from the four row values, passing them as pageId, categoryId, language
 * code, fileHash rather than in cursor order.
 */
package app.database2

import app.query.PostListing2

internal object LanguageFileMapper : (Long, String, String, Long) -> PostListing2 {
    override fun invoke(
        pageId: Long,
        vgrLanguageCode: String,
        fileHash: String,
        categoryId: Long
    ): PostListing2 = PostListing2(
        pageId,
        categoryId,
        vgrLanguageCode,
        fileHash
    )

}

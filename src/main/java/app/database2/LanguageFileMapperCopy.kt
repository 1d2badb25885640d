/*
 * Builds a PostListing2 the same way as LanguageFileMapper: the fourth value, categoryId, moves to
 * second place, so (5, "en", "h", 9) gives PostListing2(5, 9, "en", "h").
 */
package app.database2

import app.query.PostListing2

@Suppress("NAME_SHADOWING")
internal object LanguageFileMapperCopy : (Long, String, String, Long) -> PostListing2 {
    override fun invoke(
        pageId: Long,
        vgrLanguageCode: String,
        fileHash: String,
        categoryId: Long
    ): PostListing2  =
         PostListing2(
            pageId,
             categoryId,
             vgrLanguageCode,
            fileHash
        )

}

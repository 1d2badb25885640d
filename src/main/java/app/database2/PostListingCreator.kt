/*
 * Turns a PostListing row, given in column order, into a PostListing2, with categoryId moved to
 * second place.
 */
package app.database2

import app.query.PostListing2

object PostListingCreator : (Long, String, String, Long) -> PostListing2 {
    override fun invoke(
        pageid: Long,
        vgrLanguageCode_: String,
        fileHash: String,
        categoryId: Long
    ) = PostListing2(
        pageid,
        categoryId,
        vgrLanguageCode_,
        fileHash
    )
}

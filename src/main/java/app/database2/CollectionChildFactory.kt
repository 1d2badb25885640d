/*
 * Builds a ByCollectionPageId from the page id and file hash that CollectionChildRowMapper reads.
 */
package app.database2

import app.functions.Function2
import app.query.ByCollectionPageId

object CollectionChildFactory : Function2<Long, String, ByCollectionPageId> {
    override fun invoke(pageId: Long, fileHash: String) = ByCollectionPageId(pageId, fileHash)
}

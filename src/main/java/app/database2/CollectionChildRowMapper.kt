package app.database2

import app.database.RowCursor
import app.functions.Function1

/**
 * Reads PageId at 0 and FileHash at 1; a null in either column throws at !!.
 */
class CollectionChildRowMapper<T: Any>(private val mapper: (pageId: Long, fileHash: String) -> T)
    : Function1<RowCursor, T> {
    override fun invoke(cursor: RowCursor): T {
        val pageId = cursor.getLong(0)!!
        val fileHash = cursor.getString(1)!!
        return mapper(
            pageId,
            fileHash
        )
    }
}

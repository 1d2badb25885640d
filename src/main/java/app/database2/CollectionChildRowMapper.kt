/*
 * Maps a row of PageId and FileHash, read from positions 0 and 1, to a T through the supplied
 * function. A NULL in either column throws.
 */
package app.database2

import com.squareup.sqldelight.db.SqlCursor

class CollectionChildRowMapper<T: Any>(private val mapper: (pageId: Long, fileHash: String) -> T)
    : (SqlCursor) -> T {
    override fun invoke(cursor: SqlCursor): T {
        val pageId = cursor.getLong(0)!!
        val fileHash = cursor.getString(1)!!
        return mapper(
            pageId,
            fileHash
        )
    }
}

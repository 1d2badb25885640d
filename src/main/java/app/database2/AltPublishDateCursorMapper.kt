/*
 * Adapts a three-argument builder into a cursor reader that makes a PagedPostKeysOffline from the
 * cursor's current row.
 */
package app.database2

import app.query.PagedPostKeysOffline
import com.squareup.sqldelight.db.SqlCursor

class AltPublishDateCursorMapper(val mapper: (PageId: Long, MasterPageId: Long, PublishDate: String) -> PagedPostKeysOffline) :
    (SqlCursor) -> PagedPostKeysOffline {
    override operator fun invoke(cursor: SqlCursor): PagedPostKeysOffline {
        // Columns 0 and 1 are read as longs and column 2 as a string; a null in any of them
        // throws.
        return mapper(
            cursor.getLong(0)!!,
            cursor.getLong(1)!!,
            cursor.getString(2)!!
        )
    }
}

/*
 * Adapts a three-argument builder into a cursor reader that makes a PagedPostKeys from the
 * cursor's current row.
 */
package app.database2

import app.query.PagedPostKeys
import com.squareup.sqldelight.db.SqlCursor

class PublishDateCursorMapper(
    val mapper: (
        PageId: Long,
        MasterPageId: Long,
        PublishDate: String
    ) -> PagedPostKeys
) : (SqlCursor) -> PagedPostKeys {
    override operator fun invoke(cursor: SqlCursor): PagedPostKeys {
        // Columns 0 and 1 are read as longs and column 2 as a string; a null in any of them
        // throws.
        return mapper(
            cursor.getLong(0)!!,
            cursor.getLong(1)!!,
            cursor.getString(2)!!
        )
    }
}

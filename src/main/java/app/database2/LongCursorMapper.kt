/*
 * Reads column 0 of the current cursor row as a Long; a null there throws.
 */
package app.database2

import com.squareup.sqldelight.db.SqlCursor

object LongCursorMapper : (SqlCursor) -> Long {
    override operator fun invoke(cursor: SqlCursor): Long {
        return cursor.getLong(0)!!
    }
}

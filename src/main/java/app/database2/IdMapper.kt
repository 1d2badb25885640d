/*
 * Reads column 0 of the current row as a Long, throwing on null.
 */
package app.database2

import com.squareup.sqldelight.db.SqlCursor

internal object IdMapper : (SqlCursor)->Long {
    override fun invoke(cursor: SqlCursor): Long = cursor.getLong(0)!!
}

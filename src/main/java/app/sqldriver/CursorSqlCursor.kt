/*
 * Adapts an Android Cursor to RowCursor, reading columns by index and returning null for SQL NULL.
 */
package app.sqldriver

import android.database.Cursor
import app.database.RowCursor

class CursorSqlCursor(val cursor: Cursor) : RowCursor {

    override fun close() {
        cursor.close()
    }

    /**
     * The cursor starts before the first row, so the first call moves onto row one. False means no
     * rows remain.
     */
    override fun next(): Boolean {
        return cursor.moveToNext()
    }

    override fun getString(index: Int): String? {
        return if (cursor.isNull(index)) {
            null
        } else {
            cursor.getString(index)
        }
    }

    /**
     * isNull is checked first so that a NULL column stays distinct from a stored zero.
     */
    override fun getLong(index: Int): Long? {
        return if (cursor.isNull(index)) {
            null
        } else {
            cursor.getLong(index)
        }
    }

}

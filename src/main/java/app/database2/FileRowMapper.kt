/*
 * Turns the current cursor row into a T by reading columns 0 to 3 as Long, String, String, Long
 * and passing them to the given function, throwing if any is null.
 */
package app.database2

import com.squareup.sqldelight.db.SqlCursor

private class FileRowMapper<out T : Any>(
    private val mapper: (pageId: Long, vgrLanguageCode: String, fileHash: String, categoryId: Long) -> T
) : (SqlCursor) -> T {
    override fun invoke(cursor: SqlCursor): T {
         return mapper(cursor.getLong(0)!!
            ,cursor.getString(1)!!
            ,cursor.getString(2)!!
            ,cursor.getLong(3)!!)
    }
}

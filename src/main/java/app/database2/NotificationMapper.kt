/*
 * Reads columns 0 to 2 of a row as strings and passes them to the mapper; a null column throws.
 */
package app.database2

import com.squareup.sqldelight.db.SqlCursor

internal class NotificationMapper<out T : Any>(
    private val mapper: (androidSound: String, content: String, title: String) -> T
) : (SqlCursor) -> T {
    override fun invoke(cursor: SqlCursor): T {
        return mapper(cursor.getString(0)!!,cursor.getString(1)!!,cursor.getString(2)!!)
    }
}

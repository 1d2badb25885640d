/*
 * Maps a row of id, sha and categoryId, read from columns 0 to 2, to a T through the supplied
 * function. A NULL in any column throws.
 */
package app.database2

import com.squareup.sqldelight.db.SqlCursor

class FileHashRowMapper<T: Any>(private val mapper: (id: Long, sha: String, categoryId: Long) -> T)
    : (SqlCursor) -> T {
    override fun invoke(cursor: SqlCursor): T {
        val id = cursor.getLong(0)!!
        val sha = cursor.getString(1)!!
        val categoryId = cursor.getLong(2)!!
        return mapper(
            id,
            sha,
            categoryId
        )
    }
}

/*
 * Converts one joined On This Day row into a T, reading eleven columns in select order and turning
 * column 3 into a Boolean.
 */
package app.database2

import com.squareup.sqldelight.db.SqlCursor

internal class OnThisDayRowMapper<out T : Any>(
    private val mapper: (pageId: Long, onThisDayRootPageId: Long, contents: String, onThisDayPlus: Boolean, publishDate: String, sortId: Long, summary: String, otdTitle: String, productId: String?, productIdentityId: Long?, messageTitle: String?) -> T
) : (SqlCursor) -> T {
    /**
     * Columns 0 to 7 use !! and throw on null; column 3 counts as true only when it equals 1, so 0
     * or 2 give false.
     */
    override fun invoke(cursor: SqlCursor): T {
        // The last three columns come from the LEFT JOIN and may be null.
        return mapper(cursor.getLong(0)!!,
            cursor.getLong(1)!!,
            cursor.getString(2)!!,
            cursor.getLong(3)!! == 1L,
            cursor.getString(4)!!,
            cursor.getLong(5)!!,
            cursor.getString(6)!!,
            cursor.getString(7)!!,
            cursor.getString(8),
            cursor.getLong(9),
            cursor.getString(10))
        }
}

/*
 * Maps one Publication cursor row to a T by reading twelve columns by position, so their order
 * must match the SELECT list of the query that uses it.
 */
package app.database2

import com.squareup.sqldelight.db.SqlCursor

class PublicationCursorMapper<T : Any>(
	val mapper: (Long, Long, Long, Long, Long, String, String, Long, Long, String, Boolean, String) -> T
) : (SqlCursor) -> T {
	/**
	 * A NULL in any column throws at its !!, and any UseLocalTime value other than 1 maps to
	 * false.
	 */
	override operator fun invoke(cursor: SqlCursor): T = mapper(
		cursor.getLong(0)!!,
		cursor.getLong(1)!!,
		cursor.getLong(2)!!,
		cursor.getLong(3)!!,
		cursor.getLong(4)!!,
		cursor.getString(5)!!,
		cursor.getString(6)!!,
		cursor.getLong(7)!!,
		cursor.getLong(8)!!,
		cursor.getString(9)!!,
		// UseLocalTime is stored as 0 or 1
		cursor.getLong(10)!! == 1L,
		cursor.getString(11)!!
	)
}

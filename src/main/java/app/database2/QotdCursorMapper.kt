/*
 * Builds a QOTDContents from one cursor row, reading PageId as a Long and the next six columns as
 * Strings by position.
 */
package app.database2

import com.squareup.sqldelight.db.SqlCursor

import app.query.QOTDContents

class QotdCursorMapper(
	val mapper: (Long, String, String, String, String, String, String) -> QOTDContents
) : (SqlCursor) -> QOTDContents {
	
	/**
	 * A NULL in any column throws at its !!.
	 */
	override operator fun invoke(cursor: SqlCursor): QOTDContents = mapper(
		cursor.getLong(0)!!,
		cursor.getString(1)!!,
		cursor.getString(2)!!,
		cursor.getString(3)!!,
		cursor.getString(4)!!,
		cursor.getString(5)!!,
		cursor.getString(6)!!
	)
}

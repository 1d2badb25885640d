/*
 * Binds pageId to placeholder 1 for the PageId-filtered delete in deleteByPageId.
 */
package app.database2

import com.squareup.sqldelight.db.SqlPreparedStatement

class PublicationPageIdBinder(
    val pageId: Long
) : (SqlPreparedStatement) -> Unit {
	override operator fun invoke(valueSink: SqlPreparedStatement) {
		valueSink.bindLong(1, pageId)
	}
}

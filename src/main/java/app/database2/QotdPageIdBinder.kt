/*
 * Binds pageId to placeholder 1 for the delete in QotdQueries.deleteByPageId.
 */
package app.database2

import com.squareup.sqldelight.db.SqlPreparedStatement

class QotdPageIdBinder(
    val pageId: Long
) : (SqlPreparedStatement) -> Unit {
    override operator fun invoke(valueSink: SqlPreparedStatement) {
        valueSink.bindLong(1, pageId)
    }
}

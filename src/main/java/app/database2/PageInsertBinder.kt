/*
 * Binds one page's values into a prepared INSERT as a function that takes the statement. Fields
 * are declared grouped by type, but invoke binds them by placeholder position. For example,
 * lifelineType and publishStatus land at 8 and 9, after the two dates at 6 and 7.
 */
package app.database2

import com.squareup.sqldelight.db.SqlPreparedStatement

/**
 * Binds 13 placeholders in the column order of the INSERT, whatever the field order.
 */
class PageInsertBinder(
    private val pageId: Long,
    private val masterPageId: Long,
    private val collectionItem: Long,
    private val categoryId: Long,
    private val contentCategoryId: Long,
    private val lifelineType: Long,
    private val publishStatus: Long,
    private val expireDate: String,
    private val publishDate: String,
    private val title: String,
    private val fileHash: String,
    private val vgrLanguageCode: String,
    private val useLocalTimezone: Boolean,
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(valueSink: SqlPreparedStatement) {
        valueSink.bindLong(1, pageId)
        valueSink.bindLong(2, masterPageId)
        valueSink.bindLong(3, collectionItem)
        valueSink.bindLong(4, categoryId)
        valueSink.bindLong(5, contentCategoryId)
        // Dates are bound as the strings the caller passed, with no parsing or reformatting.
        valueSink.bindString(6, expireDate)
        valueSink.bindString(7, publishDate)
        valueSink.bindLong(8, lifelineType)
        valueSink.bindLong(9, publishStatus)
        valueSink.bindString(10, title)
        // The Boolean is stored as an integer: true binds 1 and false binds 0.
        valueSink.bindLong(11, if (useLocalTimezone) 1L else 0L)
        valueSink.bindString(12, fileHash)
        valueSink.bindString(13, vgrLanguageCode)
    }
}

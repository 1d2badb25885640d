package app.database2

import com.squareup.sqldelight.db.SqlPreparedStatement

/**
 * Binds 13 placeholders in SET order; pageId binds at 12 and vgrLanguageCode at 13, the WHERE
 * clause.
 */
class PageUpdateBinder(
    private val masterPageId: Long,
    private val collectionItem: Long,
    private val categoryId: Long,
    private val contentCategoryId: Long,
    private val lifelineType: Long,
    private val publishStatus: Long,
    private val pageId: Long,
    private val expireDate: String,
    private val publishDate: String,
    private val title: String,
    private val fileHash: String,
    private val vgrLanguageCode: String,
    private val useLocalTimezone: Boolean,
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(valueSink: SqlPreparedStatement) {
        valueSink.bindLong(1, masterPageId)
        valueSink.bindLong(2, collectionItem)
        valueSink.bindLong(3, categoryId)
        valueSink.bindLong(4, contentCategoryId)
        valueSink.bindString(5, expireDate)
        valueSink.bindString(6, publishDate)
        valueSink.bindLong(7, lifelineType)
        valueSink.bindLong(8, publishStatus)
        valueSink.bindString(9, title)
        // The Boolean becomes 1 or 0 for the Long bind.
        valueSink.bindLong(10, if (useLocalTimezone) 1L else 0L)
        valueSink.bindString(11, fileHash)
        // Placeholder 12 takes the Long pageId and 13 takes the String vgrLanguageCode; the SQL must
        // expect this order.
        valueSink.bindLong(12, pageId)
        valueSink.bindString(13, vgrLanguageCode)
    }
}

/*
 * Binds the seven QOTDContents insert values to placeholders 1 to 7, in the order of the column
 * list in insertQotd.
 */
package app.database2

import com.squareup.sqldelight.db.SqlPreparedStatement

class QotdInsertBinder(
    val pageId: Long?,
    val quoteFile: String,
    val quoteText: String,
    val scripture: String,
    val scriptureText: String,
    val tapeDate: String,
    val title: String
) : (SqlPreparedStatement) -> Unit {
    override operator fun invoke(valueSink: SqlPreparedStatement) {
        // pageId is nullable; a null is bound as SQL NULL, and the remaining values are non-null
        // Strings.
        valueSink.bindLong(1, pageId)
        valueSink.bindString(2, quoteFile)
        valueSink.bindString(3, quoteText)
        valueSink.bindString(4, scripture)
        valueSink.bindString(5, scriptureText)
        valueSink.bindString(6, tapeDate)
        valueSink.bindString(7, title)
    }
}

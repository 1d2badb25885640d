/*
 * Binds four stored values to a prepared statement's parameters.
 */
package app.database2

import com.squareup.sqldelight.db.SqlPreparedStatement

private class LanguageFileBinder(
    private val firstId: Long,
    private val secondId: Long,
    private val languageCode: String,
    private val fileHash: String,
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(sink: SqlPreparedStatement) {
        // The parameter order differs from the constructor order: languageCode and fileHash go to
        // 2 and 3, and secondId goes last to 4.
        sink.bindLong(1,firstId)
        sink.bindString(2,languageCode)
        sink.bindString(3,fileHash)
        sink.bindLong(4,secondId)    }
}

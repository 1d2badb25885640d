/*
 * Binds language code, id, sortId and fileHash to parameters 1 to 4 in that order, which differs
 * from the constructor's order.
 */
package app.database2

import com.squareup.sqldelight.db.SqlPreparedStatement

private class UpdateBinder(
    private val id: Long,
    private val sortId: Long,
    private val languageCode: String,
    private val fileHash: String,
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(sink: SqlPreparedStatement) {
        sink.bindString(1,languageCode)
        sink.bindLong(2,id)
        sink.bindLong(3,sortId)
        sink.bindString(4,fileHash)    }
}

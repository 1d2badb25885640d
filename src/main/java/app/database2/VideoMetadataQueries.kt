/*
 * Adds one VideoMetadata row per insert call by binding all nine values to a prepared INSERT. It
 * then notifies the listeners that assetQueries keeps for asset metadata.
 */
package app.database2

import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

class VideoMetadataQueries(val database: AppDatabase, val driver: SqlDriver) : TransacterImpl(driver) {
    fun insert(
        MetaDataId: Long,
        Maid: Long,
        FileName: String,
        DateCreated: String,
        BitRate: Long,
        TargetBitRate: Long,
        Size: Long,
        Width: Long,
        Height: Long
    ) {
        // Positions 1 to 9 follow the column list in the SQL text, and the count 9 must equal the
        // number of placeholders. A new column needs a change to the SQL, the count and a bind
        // call.
        driver.execute(
            602676936,
            "INSERT INTO VideoMetadata(MetaDataId, Maid, FileName, DateCreated, BitRate, TargetBitRate, Size, Width, Height)\nVALUES (?, ?, ?, ?, ?, ?, ?, ? ,?)",
            9
        ) {
            bindLong(1, MetaDataId)
            bindLong(2, Maid)
            bindString(3, FileName)
            bindString(4, DateCreated)
            bindLong(5, BitRate)
            bindLong(6, TargetBitRate)
            bindLong(7, Size)
            bindLong(8, Width)
            bindLong(9, Height)
        }
        // Notifies the asset queries that join video metadata, so they refresh after the insert.
        notifyQueries(602676936) { database.assetQueries.assetMetadataListeners }
    }
}

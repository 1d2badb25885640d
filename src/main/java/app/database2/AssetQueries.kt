/*
 * Reads and writes the Asset table and its VideoMetadata rows through a SqlDriver, and tells live
 * queries to re-run after each write. getByPageIdWithMetadata returns a Query registered in
 * assetMetadataListeners. insert and deleteByPageId both notify that list and assetListeners,
 * reached through database.assetQueries, once their statements finish.
 */
package app.database2

import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import app.query.ByPageIdWithMetadata
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import java.util.concurrent.CopyOnWriteArrayList

class AssetQueries(
    val database: AppDatabase,
    private val driver: SqlDriver,
) : TransacterImpl(driver) {

    val assetListeners = CopyOnWriteArrayList<Query<*>>()

    val assetMetadataListeners = CopyOnWriteArrayList<Query<*>>();

    fun deleteByPageId(pageId: Long) {
        // VideoMetadata rows must go first, because the subquery finds them through the page's
        // Asset rows; deleting Asset first would leave those metadata rows unmatched and kept.
        driver.execute(-856540036, """DELETE FROM VideoMetadata WHERE Maid IN (SELECT Maid FROM Asset WHERE PageId = ?)""", 1) {
            bindLong(1, pageId)
        }
        driver.execute(-856540035, """DELETE FROM Asset WHERE PageId = ?""", 1) {
            bindLong(1, pageId)
        }
        // Listeners are notified even when the page had no assets and nothing was deleted.
        notifyQueries(-926029941) { database.assetQueries.assetMetadataListeners + database.assetQueries.assetListeners }
    }

    fun getByPageIdWithMetadata(pageId: Long): AssetWithMetadataQuery<ByPageIdWithMetadata> {
        return AssetWithMetadataQuery(pageId, AssetWithMetadataMapper(AssetFactory::invoke))
    }

    inner class AssetWithMetadataQuery<T : Any>(
        val pageId: Long,
        mapper: AssetWithMetadataMapper<T>,
    ) : Query<T>(assetMetadataListeners, mapper) {
        /**
         * The LEFT JOIN keeps assets that have no VideoMetadata row, giving NULL in columns 8 to
         * 15. An asset with several metadata rows appears once per row.
         */
        override fun execute(): SqlCursor = driver.executeQuery(-171199657, """
        |SELECT a.Maid, PageId, DigitalAssetUrl, Container, a.FileName AS AssetFileName, MultimediaTags, SortOrder, Type,
        |    vm.MetaDataId, vm.FileName AS VideoFileName, vm.BitRate, vm.TargetBitRate, vm.Height, vm.Width,
        |    vm.Size, vm.DateCreated
        |FROM Asset a
        |LEFT JOIN VideoMetadata vm
        |ON vm.Maid = a.Maid
        |WHERE PageId = ?
        """.trimMargin(), 1) {
            bindLong(1, pageId)
        }

        override fun toString(): String = "Asset.sq:getByPageIdWithMetadata"
    }

    fun insert(
        maid: Long,
        pageId: Long,
        digitalAssetUrl: String,
        container: String,
        fileName: String,
        multimediaTags: String,
        sortOrder: Long,
        type: Long,
    ) {
        driver.execute(-530034578, """
        |INSERT INTO Asset(Maid, PageId, DigitalAssetUrl, Container, FileName, MultimediaTags, SortOrder, Type)
        |VALUES(?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 8) {
            bindLong(1, maid)
            bindLong(2, pageId)
            bindString(3, digitalAssetUrl)
            bindString(4, container)
            bindString(5, fileName)
            bindString(6, multimediaTags)
            bindLong(7, sortOrder)
            bindLong(8, type)
        }
        // Every registered metadata query is told to re-run, whatever page it reads, not only
        // queries for this pageId.
        notifyQueries(-530034578) { database.assetQueries.assetMetadataListeners + database.assetQueries.assetListeners }
    }
}

/*
 * Reads and writes CollectionChild rows through a SqlDriver, keyed by CollectionPageId.
 * getByCollectionPageId returns a Query registered in collectionChildListeners.
 * deleteByCollectionPageId and insert both notify that list once their statements finish, so live
 * queries re-run.
 */
package app.database2

import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import app.query.ByCollectionPageId
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import java.util.concurrent.CopyOnWriteArrayList

class CollectionChildQueries(
    val database: AppDatabase,
    private val driver: SqlDriver,
) : TransacterImpl(driver) {

    val collectionChildListeners = CopyOnWriteArrayList<Query<*>>()

    fun deleteByCollectionPageId(collectionPageId: Long) {
        driver.execute(-2064611010, """
        |DELETE FROM CollectionChild
        |WHERE CollectionPageId = ?
        """.trimMargin(), 1) {
            bindLong(1, collectionPageId)
        }
        // Every query in collectionChildListeners is told to re-run, not only those for this
        // collectionPageId.
        notifyQueries(-2064611010) { database.collectionChildQueries.collectionChildListeners }
    }

    fun getByCollectionPageId(collectionPageId: Long): CollectionChildQuery<ByCollectionPageId> {
        return CollectionChildQuery(collectionPageId, CollectionChildRowMapper(CollectionChildFactory::invoke))
    }

    inner class CollectionChildQuery<out T : Any>(
        val collectionPageId: Long,
        mapper: CollectionChildRowMapper<T>,
    ) : Query<T>(collectionChildListeners, mapper) {
        /**
         * The SELECT has no ORDER BY, so rows come back in no guaranteed order.
         */
        override fun execute(): SqlCursor = driver.executeQuery(-794623822, """
        |SELECT PageId, FileHash
        |FROM CollectionChild
        |WHERE CollectionPageId = ?
        """.trimMargin(), 1) {
            bindLong(1, collectionPageId)
        }

        override fun toString(): String = "CollectionChild.sq:getByCollectionPageId"
    }

    fun insert(
        pageId: Long?,
        fileHash: String,
        collectionPageId: Long,
    ) {
        driver.execute(738114652, """
        |INSERT INTO CollectionChild(PageId, FileHash, CollectionPageId)
        |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
            // bindLong takes the nullable pageId here and stores NULL when it is null.
            bindLong(1, pageId)
            bindString(2, fileHash)
            bindLong(3, collectionPageId)
        }
        notifyQueries(738114652) { database.collectionChildQueries.collectionChildListeners }
    }
}

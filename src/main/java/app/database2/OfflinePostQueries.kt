/*
 * Tracks which pages are kept offline as PageId rows in OfflinePost. Inserts and deletes each
 * notify both this class's listeners and the publication queries' offline paged-key listeners, so
 * lookups from selectPage and offline page lists re-run after a change.
 */
package app.database2

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

class OfflinePostQueries(val database: AppDatabase, private val driver: SqlDriver) : TransacterImpl(driver) {
    internal val listeners = CopyOnWriteArrayList<Query<*>>()

    fun insertOfflinePost(pageId: Long?) {
        // OR IGNORE skips a row that breaks a constraint instead of failing; a null pageId is
        // bound as SQL NULL.
        driver.execute(620232377, """
      INSERT OR IGNORE INTO OfflinePost(PageId)
      VALUES (?)
      """.trimIndent(), 1) { bindLong(1, pageId) }
        notifyQueries(620232377) {
            database.publicationQueries.pagedPostKeysOfflineListeners +
                database.offlinePostQueries.listeners
        }
    }

    fun deleteOfflinePost(pageId: Long) {
        driver.execute(480585875, """
      DELETE FROM OfflinePost
      WHERE PageId = ?
      """.trimIndent(), 1) { bindLong(1, pageId) }
        notifyQueries(480585875) {
            database.publicationQueries.pagedPostKeysOfflineListeners +
                database.offlinePostQueries.listeners
        }
    }

    /**
     * Returns the id itself for each matching row, so an empty result means the page is not stored
     * offline.
     */
    fun selectPage(pageId: Long): Query<Long> = ForPageIdQuery(pageId, IdMapper)

    private inner class ForPageIdQuery<T : Any>(
        private val pageId: Long,
        mapper: (cursor: SqlCursor) -> T
    ) : Query<T>(listeners, mapper) {
        override fun execute(): SqlCursor = driver.executeQuery(620238190, """
      SELECT PageId
      FROM OfflinePost
      WHERE PageId = ?
      """.trimIndent(), 1) { bindLong(1, pageId) }

        override fun toString(): String = "OfflinePost.sq:get"
    }
}

/*
 * Runs the SQL for the RegularContents table. Deletes and inserts for a page go straight to the
 * driver and then call notifyQueries, while selectByPageId returns a Query that reruns its SELECT
 * each time it executes. Each PageContentQuery registers in queryListeners, so it can be told to
 * refresh after a write. Rows come back as ContentEntry values through ContentSummaryCursorMapper
 * and ContentSummaryMapper.
 */
package app.database2

import app.content.ContentEntry
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

class RegularContentsQueries(val database: AppDatabase, val driver: SqlDriver) : TransacterImpl(driver) {
    /**
     * A copy-on-write list, so queries can register while a notify is iterating over it.
     */
    val queryListeners = CopyOnWriteArrayList<Query<*>>()

    fun deleteByPageId(PageId: Long) {
        // The leading number identifies the statement and is passed again to notifyQueries. The
        // trailing 1 is the count of bound parameters.
        driver.execute(-1062301593, "DELETE FROM RegularContents\nWHERE PageId = ?", 1) {
            bindLong(1, PageId)
        }
        notifyQueries(-1062301593) { database.regularContentsQueries.queryListeners }
    }

    fun selectByPageId(PageId: Long): Query<ContentEntry> =
        PageContentQuery(PageId, ContentSummaryCursorMapper(ContentSummaryMapper))

    fun insert(
        pageId: Long?,
        content: String,
        summary: String
    ) {
        driver.execute(1196863508, "INSERT INTO RegularContents(PageId, Content, Summary)\nVALUES (?, ?, ?)", 3) {
            // pageId is nullable, and a null binds SQL NULL for PageId.
            bindLong(1, pageId)
            bindString(2, content)
            bindString(3, summary)
        }
        notifyQueries(1196863508) { database.regularContentsQueries.queryListeners }
    }

    /**
     * The select runs again on every execute, so a listener that is notified after a write reads
     * current rows.
     */
    inner class PageContentQuery<out T : Any>(val PageId: Long, mapper: (SqlCursor) -> T) : Query<T>(queryListeners, mapper) {
        override fun execute(): SqlCursor = driver.executeQuery(
            804884540, "SELECT Content, Summary\nFROM RegularContents\nWHERE PageId = ?", 1
        ) {
            bindLong(1, PageId)
        }

        override fun toString(): String = "RegularContents.sq:getByPageId"
    }

    object ContentSummaryMapper : (String, String) -> ContentEntry {
        override operator fun invoke(Content: String, Summary: String): ContentEntry {
            return ContentEntry(
                Content, Summary
            )
        }
    }
}

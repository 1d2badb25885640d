/*
 * Stores and reads On This Day pages grouped under a root page, with each stored page joined to
 * its messages. insertOtdContent and deleteOnThisDay write through the driver and then notify
 * listener lists, and the query from selectByPageId listens on queryListeners, so it re-runs after
 * either write. Rows come back through OnThisDayRowMapper into OnThisDayContentCreator, which
 * builds a PageRecord.
 */
package app.database2

import pagecontent.PageRecord
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

class OnThisDayQueries(val database: AppDatabase, private val driver: SqlDriver) : TransacterImpl(driver) {
    /**
     * Listened to by ByRootPageIdQuery; insert and delete both notify it.
     */
    val queryListeners = CopyOnWriteArrayList<Query<*>>()
    val insertListeners = CopyOnWriteArrayList<Query<*>>()

    fun deleteOnThisDay(rootPageId: Long) {
        // Child rows in MessagesOnThisDay and Asset are found through OTDContents, so OTDContents
        // must be deleted last; deleting it first would leave the children unmatched and kept.
        driver.execute(213628851, """
      DELETE FROM MessagesOnThisDay WHERE PageId IN (SELECT PageId FROM OTDContents WHERE OnThisDayRootPageId = ?)
      """.trimIndent(), 1) { bindLong(1, rootPageId) }
        driver.execute(213628852, """
      DELETE FROM Asset WHERE PageId IN (SELECT PageId FROM OTDContents WHERE OnThisDayRootPageId = ?)
      """.trimIndent(), 1) { bindLong(1, rootPageId) }
        driver.execute(213628853, """
      DELETE FROM OTDContents WHERE OnThisDayRootPageId = ?
      """.trimIndent(), 1) { bindLong(1, rootPageId) }
        // One notification after all three deletes reaches the asset, asset metadata, message and
        // both On This Day listener lists.
        notifyQueries(-1202011006) {
                database.assetQueries.assetListeners +
                database.onThisDayQueries.queryListeners +
                database.assetQueries.assetMetadataListeners +
                database.onThisDayQueries.insertListeners +
                database.messagesOnThisDayQueries.messagesListeners
        }
    }

    fun selectByPageId(rootPageId: Long): Query<PageRecord> =
        ByRootPageIdQuery(rootPageId, OnThisDayRowMapper(OnThisDayContentCreator))

    fun insertOtdContent(
        pageId: Long,
        onThisDayRootPageId: Long,
        contents: String,
        onThisDayPlus: Boolean,
        publishDate: String,
        sortId: Long,
        summary: String,
        title: String
    ) {
        // Plain INSERT, so a row breaking a constraint makes the statement fail instead of being
        // skipped.
        driver.execute(1134691415, """
      INSERT INTO OTDContents(PageId, OnThisDayRootPageId, Contents, OnThisDayPlus, PublishDate, SortId, Summary, Title)
      VALUES (?, ?, ?, ?, ?, ?, ?, ?)
      """.trimIndent(), 8) {
            bindLong(1, pageId)
            bindLong(2, onThisDayRootPageId)
            bindString(3, contents)
            // Stored as 1 or 0; the row mapper reads back true only for 1.
            bindLong(4, if (onThisDayPlus) 1L else 0L)
            bindString(5, publishDate)
            bindLong(6, sortId)
            bindString(7, summary)
            bindString(8, title)
        }
        notifyQueries(1134691415) {
                    database.onThisDayQueries.queryListeners +
                database.onThisDayQueries.insertListeners
        }
    }

    private inner class ByRootPageIdQuery<out T : Any>(
        private val rootPageId: Long,
        mapper: (cursor: SqlCursor) -> T
    ) : Query<T>(queryListeners, mapper) {
        /**
         * LEFT JOIN keeps pages with no message, giving null message columns, and repeats a page
         * once per matching message: a root with page A (two messages) and page B (none) returns
         * three rows. The Title aliases keep page and message titles apart as columns 7 and 10.
         */
        override fun execute() = driver.executeQuery(-201888295, """
      SELECT otd.PageId, OnThisDayRootPageId, Contents, OnThisDayPlus, PublishDate, otd.SortId, Summary, otd.Title AS OTDTitle,
          m.ProductId, m.ProductIdentityId, m.Title AS MessageTitle
      FROM OTDContents otd
      LEFT JOIN MessagesOnThisDay m
      ON otd.PageId = m.PageId
      WHERE otd.OnThisDayRootPageId = ?
      """.trimIndent(), 1)  { bindLong(1, rootPageId) }

        override fun toString() = "OTDContents.sq:getByPageId"
    }

    /**
     * Passes all eleven values to PageRecord in the same order they are read from columns 0 to 10.
     */
    private object OnThisDayContentCreator : (Long, Long, String, Boolean, String, Long, String, String, String?, Long?, String?) -> PageRecord {
                override fun invoke(
                    pageId: Long,
                    onThisDayRootPageId: Long,
                    contents: String,
                    onThisDayPlus: Boolean,
                    publishDate: String,
                    sortId: Long,
                    summary: String,
                    otdTitle: String,
                    productId: String?,
                    productIdentityId: Long?,
                    messageTitle: String?
                ): PageRecord {
                    return PageRecord(
                        pageId,
                        onThisDayRootPageId,
                        contents,
                        onThisDayPlus,
                        publishDate,
                        sortId,
                        summary,
                        otdTitle,
                        productId,
                        productIdentityId,
                        messageTitle
                    )
                }

            }
}

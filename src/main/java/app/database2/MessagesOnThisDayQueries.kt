/*
 * Reads and writes MessagesOnThisDay rows by page id, mapping them to PageInfo or to any caller
 * type. getByPageId builds a MessagesByPageIdQuery that registers in messagesListeners. insert and
 * deleteByPageId change rows and then notify both that list and onThisDayQueries' queryListeners,
 * so live queries in either list are told to refresh.
 */
package app.database2

import app.pageinfo.PageInfo
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

class MessagesOnThisDayQueries(
    private val database: AppDatabase,
    private val driver: SqlDriver,
) : TransacterImpl(driver) {
    /**
     * Every MessagesByPageIdQuery registers here, and every writer in this class passes this list
     * to notifyQueries.
     */
    val messagesListeners = CopyOnWriteArrayList<Query<*>>()

    /**
     * Removes every row for the page, whatever its ProductIdentityId; a delete that matches
     * nothing still sends the notification.
     */
    fun deleteByPageId(pageId: Long) {
        driver.execute(353211364, """
            |DELETE FROM MessagesOnThisDay
            |WHERE PageId = ?
        """.trimMargin(), 1) {
            bindLong(1, pageId)
        }
        notifyQueries(353211364) {
            database.messagesOnThisDayQueries.messagesListeners.plus(database.onThisDayQueries.queryListeners)
        }
    }

    /**
     * Cursor columns come back in SELECT order, so indexes 0 to 4 are PageId, ProductIdentityId,
     * ProductId, SortId and Title; the !! holds because every column is NOT NULL in the schema.
     */
    fun <T : Any> getByPageId(
        pageId: Long,
        mapper: (PageId: Long, ProductIdentityId: Long, ProductId: String, SortId: Long, Title: String) -> T
    ) =
        MessagesByPageIdQuery(
            pageId = pageId
        ) { cursor ->
            mapper(
                cursor.getLong(0)!!,
                cursor.getLong(1)!!,
                cursor.getString(2)!!,
                cursor.getLong(3)!!,
                cursor.getString(4)!!
            )
        }

    fun getByPageId(pageId: Long): Query<PageInfo> =
        getByPageId(
            pageId,
            MessageCreator
        )

    /**
     * Inserting the same PageId and ProductIdentityId twice breaks the table's primary key, and
     * the driver fails before notifyQueries is reached.
     */
    fun insert(
        PageId: Long,
        ProductIdentityId: Long,
        ProductId: String,
        SortId: Long,
        Title: String
    ) {
        driver.execute(-1608810351, """
        |INSERT INTO MessagesOnThisDay(PageId, ProductIdentityId, ProductId, SortId, Title)
        |VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
            bindLong(1, PageId)
            bindLong(2, ProductIdentityId)
            bindString(3, ProductId)
            bindLong(4, SortId)
            bindString(5, Title)
        }
        notifyQueries(-1608810351) {
            database.messagesOnThisDayQueries.messagesListeners.plus(database.onThisDayQueries.queryListeners)
        }
    }

    /**
     * Being an inner class gives it access to driver and messagesListeners; every execute call
     * reruns the SELECT, binding the pageId captured when the query was built.
     */
    inner class MessagesByPageIdQuery<out T : Any>(
        private val pageId: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(messagesListeners, mapper) {
        override fun execute(): SqlCursor = driver.executeQuery(1996785119, """
            |SELECT PageId, ProductIdentityId, ProductId, SortId, Title
            |FROM MessagesOnThisDay
            |WHERE PageId = ?
        """.trimMargin(), 1) {
            bindLong(1, pageId)
        }

        override fun toString(): String = "MessagesOnThisDay.sq:getByPageId"
    }

    /**
     * Passes its five arguments to PageInfo in the order they arrive.
     */
    object MessageCreator : (Long, Long, String, Long, String) -> PageInfo {
        override fun invoke(
            pageId: Long,
            productIdentityId: Long,
            productId: String,
            sortId: Long,
            title: String
        ): PageInfo = PageInfo(
            pageId,
            productIdentityId,
            productId,
            sortId,
            title,
        )
    }
}

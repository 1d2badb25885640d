/*
 * Runs the SQL for the QOTDContents table through one SqlDriver. Inserts and deletes execute a
 * statement and then notify qotdListeners, the single list every QotdByPageIdQuery is tied to, so
 * any live page query runs its SELECT again after a write. Rows come back through
 * QotdCursorMapper, which hands each column to QotdFactory to build a QOTDContents.
 */
package app.database2

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver

import app.query.QOTDContents
import java.util.concurrent.CopyOnWriteArrayList

class QotdQueries(
    val database: AppDatabase,
    vgrHandleVgr: SqlDriver
) : TransacterImpl(vgrHandleVgr) {

    val driver: SqlDriver = vgrHandleVgr

    val qotdListeners: MutableList<Query<*>> =
        CopyOnWriteArrayList<Query<*>>()

    /**
     * Each call builds a new query object; its SQL runs only when the query is executed.
     */
    fun selectByPageId(pageId: Long): Query<QOTDContents> {
        return QotdByPageIdQuery(pageId, QotdCursorMapper(QotdFactory))
    }

    fun insertQotd(
        pageId: Long?,
        quoteFile: String,
        quoteText: String,
        scripture: String,
        scriptureText: String,
        tapeDate: String,
        title: String
    ) {
        driver.execute(
            1292121240,
            """
            |INSERT INTO QOTDContents(PageId, QuoteFile, QuoteText, Scripture, ScriptureText, TapeDate, Title)
            |VALUES (?,?,?,?,?,?,?)
          """.trimMargin(),
            7,
            QotdInsertBinder(
                pageId = pageId,
                quoteFile = quoteFile,
                quoteText = quoteText,
                scripture = scripture,
                scriptureText = scriptureText,
                tapeDate = tapeDate,
                title = title
            )
        )

        // This runs only if driver.execute did not throw, so a failed insert notifies no one.
        notifyQueries(1292121240) { database.qotdQueries.qotdListeners }
    }

    /**
     * Removes every row with this PageId and then notifies the same listener list as insertQotd.
     */
    fun deleteByPageId(pageId: Long) {
        driver.execute(
            -2048831253,
            """
            |DELETE FROM QOTDContents
            |WHERE PageId = ?
          """.trimMargin(),
            1,
            QotdPageIdBinder(pageId)
        )
        notifyQueries(-2048831253) { database.qotdQueries.qotdListeners }
    }

    inner class QotdByPageIdQuery<out T : Any>(
        val pageId: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(qotdListeners, mapper) {

        /**
         * The select order matches the column positions that QotdCursorMapper reads.
         */
        override fun execute(): SqlCursor = driver.executeQuery(
            -815907272,
            """
      |SELECT PageId, QuoteFile, QuoteText, Scripture, ScriptureText, TapeDate, Title
      |FROM QOTDContents
      |WHERE PageId = ?
      """.trimMargin(),
            1
        ) {
            bindLong(1, pageId)
        }


        override fun toString(): String = "QOTDContents.sq:getByPageId"
    }
}

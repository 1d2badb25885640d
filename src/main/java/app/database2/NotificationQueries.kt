/*
 * Writes, deletes and reads Notification rows keyed by PageId through the SQL driver. Each write
 * runs its statement and then calls notifyQueries with this class's listeners list, so any Query
 * from selectForPageId, which registers in that same list, is told to re-run. Reads map each row
 * through NotificationMapper and NotificationCreator into ForPageId values.
 */
package app.database2

import app.query.ForPageId
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

class NotificationQueries(val database: AppDatabase, private val driver: SqlDriver) : TransacterImpl(driver) {
    /**
     * Listeners of ForPageIdQuery; both writes notify this list.
     */
    internal val listeners = CopyOnWriteArrayList<Query<*>>()

    fun deleteForPage(pageId: Long) {
        driver.execute(-1932752346, """
      DELETE FROM Notification
      WHERE PageId = ?
      """.trimIndent(), 1) { bindLong(1, pageId) }
        notifyQueries(-1932752346) { database.notificationQueries.listeners }
    }

    fun selectForPageId(pageId: Long): Query<ForPageId> =
        ForPageIdQuery(pageId, NotificationMapper(NotificationCreator))

    fun insertNotification(
        pageId: Long?,
        androidSound: String,
        content: String,
        title: String
    )      {
        // With OR IGNORE, a row that breaks a constraint is skipped without error; a null pageId
        // is bound as SQL NULL.
        driver.execute(508945307, """
      INSERT OR IGNORE INTO Notification(PageId, AndroidSound, Content, Title)
      VALUES(?, ?, ?, ?)
      """.trimIndent(), 4) {
          bindLong(1, pageId)
          bindString(2, androidSound)
          bindString(3, content)
          bindString(4, title)
      }
        notifyQueries(508945307) { database.notificationQueries.listeners }
    }

    private inner class ForPageIdQuery<out T : Any>(
        private val pageId: Long,
        mapper: (cursor: SqlCursor) -> T
    ) : Query<T>(listeners, mapper) {
        override fun execute(): SqlCursor = driver.executeQuery(431153887, """
      SELECT AndroidSound, Content, Title
      FROM Notification
      WHERE PageId = ?
      """.trimIndent(), 1)  { bindLong(1, pageId) }

        override fun toString(): String = "Notification.sq:getForPageId"
    }
}

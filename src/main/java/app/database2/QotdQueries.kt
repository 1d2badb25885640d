package app.database2

import app.query.QOTDContents
import java.util.concurrent.CopyOnWriteArrayList

class QotdQueries(
    val database: AppDatabase,
    vgrHandleVgr: ja.d_2
) : ia.d_2(vgrHandleVgr) {

    val driver: ka.c_2 = vgrHandleVgr

    val qotdListeners: MutableList<ia.a_2<*>> =
        CopyOnWriteArrayList<ia.a_2<*>>()

    /**
     * Results come from the QotdFactory object, built through QotdCursorMapper.
     */
    fun selectByPageId(pageId: Long): ia.a_2<QOTDContents> {
        return QotdByPageIdQuery(pageId, QotdCursorMapper(QotdFactory))
    }

    /**
     * PageId may be null. A row inserted that way can never be matched by selectByPageId, because
     * PageId = ? does not match NULL.
     */
    fun insertQotd(
        pageId: Long?,
        QuoteFile: String,
        QuoteText: String,
        Scripture: String,
        ScriptureText: String,
        TapeDate: String,
        Title: String
    ) {
        driver.s(
            1292121240,
            """
            |INSERT INTO QOTDContents(PageId, QuoteFile, QuoteText, Scripture, ScriptureText, TapeDate, Title)
            |VALUES (?,?,?,?,?,?,?)
          """.trimMargin(),
            QotdInsertBinder(
                pageId = pageId,
                quoteFile = QuoteFile,
                quoteText = QuoteText,
                scripture = Scripture,
                scriptureText = ScriptureText,
                tapeDate = TapeDate,
                title = Title
            )
        )

        // The insert passes only qotdListeners. Queries over other tables are not included.
        o(1292121240) { database.qotdQueries.qotdListeners }
    }

    /**
     * This deletes every quote row with that PageId, if there are duplicates.
     */
    fun deleteByPageId(pageId: Long) {
        driver.s(
            -2048831253,
            """
            |DELETE FROM QOTDContents
            |WHERE PageId = ?
          """.trimMargin(),
            QotdPageIdBinder(pageId)
        )
        o(-2048831253) { database.qotdQueries.qotdListeners }
    }

    inner class QotdByPageIdQuery<out T : Any>(
        val pageId: Long,
        mapper: (ka.b_2) -> T
    ) : ia.a_2<T>(qotdListeners, mapper) {

        override fun a(): ka.b_2 = driver.F0(
            -815907272,
            """
      |SELECT PageId, QuoteFile, QuoteText, Scripture, ScriptureText, TapeDate, Title
      |FROM QOTDContents
      |WHERE PageId = ?
      """.trimMargin(),
            1
        ) {
            c(1, pageId)
        }


        override fun toString(): String = "QOTDContents.sq:getByPageId"
    }
}

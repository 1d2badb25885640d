/*
 * Transaction body that, for each page id, deletes its publication, quote and message rows, the
 * three tables that saveQotdContent writes.
 */
package app.content2

import com.squareup.sqldelight.TransactionWithoutReturn

class QotdDeleteTransaction(
    private val pageIds: List<Int>,
    private val store: QotdContentStore
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(p1: TransactionWithoutReturn) {
        pageIds.forEach { pageId ->
            store.database.postVersioningForLanguageQuery.deleteByPageId(pageId.toLong())
            store.database.byCollectionPageIdQuery.deleteByPageId(pageId.toLong())
            store.database.forPageIdQuery.deleteByPageId(pageId.toLong())
        }
    }
}

/*
 * Transaction body that, for each page id in list order, deletes that page's rows from four tables
 * reached through the repository's database. database.transaction supplies the
 * TransactionWithoutReturn argument, which the body does not use.
 */
package app.content2

import com.squareup.sqldelight.TransactionWithoutReturn

class PostDeleteTransaction(
    private val pageIds: List<Int>,
    private val repository: ContentRepository
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(p1: TransactionWithoutReturn) {
        pageIds.forEach { pageId ->
            repository.database.postVersioningForLanguageQuery.deleteByPageId(pageId.toLong())
            repository.database.contentForPageIdQuery.deleteByPageId(pageId.toLong())
            repository.database.pagedPostKeysQuery.deleteForPage(pageId.toLong())
            repository.database.byPageIdWithMetadataQuery.deleteByPageId(pageId.toLong())
        }
    }
}

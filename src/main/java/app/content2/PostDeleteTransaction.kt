package app.content2

import app.transaction.TransactionScope

/**
 * Clears publication, asset, notification and metadata rows for each page id.
 */
class PostDeleteTransaction(
    private val pageIds: List<Int>,
    private val repository: ContentRepository
) : (TransactionScope) -> Unit {
    /**
     * Video metadata is deleted by page id here, though saves elsewhere link metadata only through
     * maid.
     */
    override fun invoke(p1: TransactionScope) {
        pageIds.forEach { pageId ->
            repository.database.postVersioningForLanguageQuery.deleteByPageId(pageId.toLong())
            repository.database.contentForPageIdQuery.deleteByPageId(pageId.toLong())
            repository.database.pagedPostKeysQuery.deleteByPageId(pageId.toLong())
            repository.database.byPageIdWithMetadataQuery.deleteByPageId(pageId.toLong())
        }
    }
}

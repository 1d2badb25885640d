/*
 * Deletes each listed collection page through the repository, then every child page linked to it,
 * and then the link rows themselves.
 */
package app.content2

/**
 * The tasks for the database.
 */
internal class CollectionDeleteTask(
    private val pageIds: ArrayList<Int>,
    private val repository: CollectionRepository
) : Function1<Any, Unit> {

    override fun invoke(transaction: Any) {
        pageIds.forEach { pageId ->
            repository.deletePage(pageId = pageId)
            repository.getChildPosts(pageId).forEach { childPost ->
                repository.deletePage(pageId = childPost.PageId)
            }
            // The link rows are removed last because getChildPosts reads them to find the
            // children, and deletePage leaves them in place.
            repository.database.pagedPostMetadataQuery.deleteByCollectionPageId(pageId.toLong())
        }
    }
}

/*
 * Deletes each listed page from four query groups of the store's database: the publication rows,
 * the on-this-day contents, the asset rows, and the rows of forPageIdQuery.
 */
package app.content2

class OtdDeleteTask(
    private val pageIds: ArrayList<Int>,
    private val repository: OtdContentStore,

    ) : Function1<Any, Unit> {

    override fun invoke(transaction: Any) {
        pageIds.forEach { pageId ->
            repository.database.postVersioningForLanguageQuery.deleteByPageId(pageId.toLong())
            repository.database.qOTDContentsQuery.deleteOnThisDay(pageId.toLong())
            repository.database.contentForPageIdQuery.deleteByPageId(pageId.toLong())
            repository.database.forPageIdQuery.deleteByPageId(pageId.toLong())
        }
    }
}

/*
 * Inserts each collection in one language through the repository. A collection that throws is
 * logged through the repository's errorLogger and skipped, so later collections are still
 * inserted.
 */
package app.content2

import org.torvitia.lifeline.data.generated.v4.content.other.CollectionContent

/**
 * Insert Task is a lambda for inserting content into a database
 */
internal class CollectionInsertTask(
    private val contents: List<CollectionContent>,
    private val repository: CollectionRepository,
    private val languageCode: String
) : Function1<Any, Unit> {

    override fun invoke(transaction: Any) {
        contents.forEach {
            try {
                repository.insertCollection(collection = it, languageCode = languageCode)
            } catch (e: Exception) {
                repository.errorLogger.logError(e)
            }
        }
    }
}

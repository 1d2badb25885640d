/*
 * Saves each on-this-day item for one language through the store's saveOtdContent. An item that
 * throws is logged through the store's scope, and saving goes on with the next item.
 */
package app.content2

import org.torvitia.lifeline.data.generated.v4.content.otd.OTDContent

/**
 * Insert Task is a lambda for inserting content into a database
 */
internal class OtdInsertTask(
    private val contents: List<OTDContent>,
    private val repository: OtdContentStore,
    private val languageCode: String
) : Function1<Any, Unit> {

    override fun invoke(transaction: Any) {
        contents.forEach {
            try {
                repository.saveOtdContent(content = it, languageCode = languageCode)
            } catch (e: Exception) {
                repository.scope.logError(e)
            }
        }
    }
}

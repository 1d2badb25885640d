/*
 * Transaction body that saves each quote through saveQotdContent with the given language. An
 * exception from one item is logged through the store's scope, and the remaining items are still
 * saved in the same transaction.
 */
package app.content2

import com.squareup.sqldelight.TransactionWithoutReturn
import org.torvitia.lifeline.data.generated.v4.content.qotd.QOTDContent

class QotdSaveTransaction(
    private val contents: List<QOTDContent>,
    private val store: QotdContentStore,
    private val languageCode: String
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(p1: TransactionWithoutReturn) {
        contents.forEach { qotdContent ->
            try {
                store.saveQotdContent(qotdContent, languageCode = languageCode)
            } catch (e: Exception) {
                store.scope.logError(e)
            }
        }
    }
}

/*
 * Transaction body that saves each post through ContentRepository's saveContent extension. An
 * exception from one item is caught and logged through the repository's scope. The loop then moves
 * on, so the transaction still completes with the other items.
 */
package app.content2

import app.content2.ContentRepository.Companion.saveContent
import com.squareup.sqldelight.TransactionWithoutReturn
import org.torvitia.lifeline.data.generated.v4.content.PostContent

class PostSaveTransaction(
    private val contents: List<PostContent>,
    private val repository: ContentRepository,
    private val languageCode: String
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(p1: TransactionWithoutReturn) {
        contents.forEach { postContent ->
            try {
                repository.saveContent(postContent, languageCode)
            } catch (e: Exception) {
                repository.scope.logError(e)
            }
        }
    }
}

/*
 * Refreshes the journal entries of a MessagesOtdActivity: it launches a coroutine on the activity
 * and calls the view model's refreshEntries.
 */
package app.onthisday

import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.torvitia.lifeline.ui.activities.MessagesOtdActivity

class LaunchJournalLoadAction (
    private val activity: MessagesOtdActivity,
): () -> Unit {
    override fun invoke() {
        activity.launch {
            // The view model is read inside the coroutine, so it is read when the coroutine runs,
            // not when invoke is called.
            val viewModel = activity.journalViewModel

            // The refresh runs on Dispatchers.Default rather than the caller's context.
            withContext(Dispatchers.Default) {
                viewModel.refreshEntries()
            }
        }
    }
}

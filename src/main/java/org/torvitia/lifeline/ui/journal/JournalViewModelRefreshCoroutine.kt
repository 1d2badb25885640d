package org.torvitia.lifeline.ui.journal

import journal.refreshJournalEntries
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Suspend block that runs the journal refresh for [viewModel] on a separate dispatcher.
 */
class JournalViewModelRefreshCoroutine(
    private val viewModel: JournalViewModel
) {
    /**
     * Switches to the IO dispatcher and suspends the caller until doWork returns.
     */
    suspend operator fun invoke(): Unit = withContext(Dispatchers.IO) {
        refreshJournalEntries(viewModel)
    }
}

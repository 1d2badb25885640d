package org.torvitia.lifeline.ui.journal

import journal.JournalRefreshCoroutine
import kotlinx.coroutines.p0_2
import kotlinx.coroutines.withContext

/**
 * Suspend block that runs the journal refresh for [viewModel] on a separate dispatcher.
 */
class JournalViewModelRefreshCoroutine(
    private val viewModel: JournalViewModel
) {
    /**
     * Switches to the p0_2.a dispatcher and suspends the caller until doWork returns.
     */
    suspend operator fun invoke(): Unit = withContext(p0_2.a) {
        JournalRefreshCoroutine(viewModel).doWork()
    }
}

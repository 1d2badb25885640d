package journal

import org.torvitia.lifeline.ui.journal.JournalViewModel

/**
 * Local entries are deleted before the refresh, so the list is empty until refresh fills it.
 */
suspend fun refreshJournalEntries(viewModel: JournalViewModel) {
    // delete local values and refresh the journal.
    viewModel.journalRepository.deleteAll()
    viewModel.journalRepository.refresh()
}

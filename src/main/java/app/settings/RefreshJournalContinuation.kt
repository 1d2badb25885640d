/*
 * Suspends while deleting all journal entries, then refreshes the repository, in that order.
 */
package app.settings

import org.torvitia.lifeline.ui.settings.SettingsViewModel

suspend fun refreshUserJournalEntries(viewModel: SettingsViewModel) {
    viewModel.journalRepo.deleteAll()
    viewModel.journalRepo.refresh()
}

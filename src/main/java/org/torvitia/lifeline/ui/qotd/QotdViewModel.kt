/*
 * Holds contentManager and journalRepo for its screen and defines no behaviour of its own.
 */
package org.torvitia.lifeline.ui.qotd

import androidx.lifecycle.ViewModel
import app.journal.SyncCallbacks
import app.stats.StatsInteractor

class QotdViewModel(
    val contentManager: SyncCallbacks,
    val journalRepo: StatsInteractor
) : ViewModel(){
}

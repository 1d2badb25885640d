package org.torvitia.lifeline.ui.voice

import archive2.ArchiveItem2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Receives a tape list: a non-empty list is loaded on the main thread, an empty one shows the
 * unavailable dialog.
 */
class TapeListHandler(private val activity: TapePlayerActivity) :
    (List<ArchiveItem2>) -> Unit {
    override fun invoke(items: List<ArchiveItem2>) {
        when {
            items.isNotEmpty() -> {
                // Loading is launched on Dispatchers.Main, so it runs after invoke returns, not
                // inline.
                activity.launch(Dispatchers.Main) {
                    activity.loadTapeSchedule(tapeList = items)
                }
            }
            else -> activity.showTapeUnavailableDialog(null)
        }
    }

}

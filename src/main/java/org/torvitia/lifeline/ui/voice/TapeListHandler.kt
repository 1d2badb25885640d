/*
 * Routes a loaded tape list to TapePlayerActivity: a non-empty list is loaded into the player in a
 * coroutine on the main dispatcher, and an empty one opens the tape-unavailable dialog.
 */
package org.torvitia.lifeline.ui.voice

import app.sermon.download.loadTapeScheduleIntoPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.torvitia.lifeline.data.generated.RadioTape

class TapeListHandler(private val activity: TapePlayerActivity) :
    (List<RadioTape>) -> Unit {
    override fun invoke(items: List<RadioTape>) {
        when {
            items.isNotEmpty() -> {
                activity.launch(Dispatchers.Main) {
                    activity.loadTapeScheduleIntoPlayer(items)
                }
            }
            else -> activity.showTapeUnavailableDialog(null)
        }
    }

}

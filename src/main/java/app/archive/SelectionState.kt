/*
 * Keeps selected archive items keyed by publication page id. The first selection fixes mode
 * through modeCalculator, and every non-null select call fires onChange.
 */
package app.archive

import app.collection.DownloadAction
import archive2.ArchiveItem

class SelectionState(
        val canSelect: (ArchiveItem?) -> Boolean,
        private val modeCalculator: (ArchiveItem) -> DownloadAction
) {
    @JvmField val selection = mutableMapOf<Int, ArchiveItem>()
    var onChange : () -> Unit = { }
    @JvmField var mode = DownloadAction.NONE

    fun select(item: ArchiveItem?) {
        if (item == null) return
        // Selecting the same page id again replaces its entry, so the size does not grow.
        selection[item.publication.pageid] = item
        if (selection.size == 1) {
            mode = modeCalculator(item)
        }
        onChange()
    }

    fun hasSelection() = selection.isNotEmpty()

}

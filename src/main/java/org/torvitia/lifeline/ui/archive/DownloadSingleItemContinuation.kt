/*
 * Downloads one archive item by collecting the state flow from presenter.loadPublications. Each
 * state is forwarded to the view holder at a fixed adapter position, and a dialog is shown when
 * storage runs out.
 */
package org.torvitia.lifeline.ui.archive

import app.collection.MediaThumbnailAdapter
import archive2.ArchiveItem
import kotlinx.coroutines.flow.FlowCollector
import java.util.Objects

/**
 * This suspends until the flow completes, so the caller stays busy for the whole download.
 */
internal suspend fun ArchiveActivity.downloadSingleItem(item: ArchiveItem, position: Int) {
    presenter.loadPublications(item).collect( SingleDownloadCollector(this, position) )
}

/**
 * This is used to handle the download state of a single item or the entire collection from the
 * [ArchiveActivity]
 */
private class SingleDownloadCollector (
    private val activity: ArchiveActivity,
    private val position: Int)
    : FlowCollector<DownloadState> {

    override suspend fun emit(value: DownloadState) {
        Objects.toString(value)

        // The dialog is an addition, not a replacement: the failed state is still passed on to the
        // row below.
        if (value is DownloadState.Failed) {
            if (value.code == DownloadState.Failed.ErrorCode.STORAGE_EXCEEDED) {
                activity.showNotEnoughSpaceDialog()
            }
        }
        // The result is null when the recycler view is absent or that position isn't currently
        // bound on screen. In that case the state is simply not shown.
        val viewHolder = activity.archiveRecyclerView?.findViewHolderForAdapterPosition(position)

        // The holder at this position must be a MediaViewHolder, otherwise the cast throws.
        viewHolder?.let {
            (it as MediaThumbnailAdapter.MediaViewHolder).setDownloadState(value)
        }
    }

}

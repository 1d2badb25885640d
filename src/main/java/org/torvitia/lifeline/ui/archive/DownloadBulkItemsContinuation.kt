package org.torvitia.lifeline.ui.archive

import app.collection.MediaThumbnailAdapter
import archive2.ArchiveItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun ArchiveActivity.downloadBulkItems(item: ArchiveItem, entry: Map.Entry<Int, ArchiveItem>) {
    presenter.loadPublications(item)
        .collect(BulkDownloadCollector(this, entry))
}

/**
 * Downloads one selected item of a bulk selection, started on the main thread from the selection
 * bar's action.
 */
class DownloadBulkItemsContinuation(
    private val activity: ArchiveActivity,
    private val item: ArchiveItem,
    private val entry: Map.Entry<Int, ArchiveItem>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.downloadBulkItems(item, entry)
    }
}

/**
 * This is used to handle the download state of a single item or the entire collection from the
 * [ArchiveActivity]
 */
private class BulkDownloadCollector(
    private val activity: ArchiveActivity,
    private val entry: Map.Entry<Int, ArchiveItem>)
    : FlowCollector<DownloadState> {

    override suspend fun emit(value: DownloadState) {
        // A storage failure also falls through to the row update below, so the row still shows the
        // failed state.
        if (value is DownloadState.Failed) {
            if (value.code == DownloadState.Failed.ErrorCode.STORAGE_EXCEEDED) {
                activity.showNotEnoughSpaceDialog()
            }
        }
        // The row's adapter position comes from the presenter by the entry key; a null result
        // means no row is tracked and nothing is updated.
        activity.presenter.getProgress(entry.key)?.let { archiveItemPosition ->
            val viewHolder = activity.archiveRecyclerView?.
                findViewHolderForAdapterPosition(archiveItemPosition)

            // The view holder is null when the row is scrolled off screen, so the state update is
            // skipped for that emission.
            viewHolder?.let {
                (it as MediaThumbnailAdapter.MediaViewHolder).setDownloadState(value)
            }
        }
    }

}

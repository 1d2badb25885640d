/*
 * Abstract ScopedPresenter that subclasses fill in with download queries and control: whether a
 * publication is downloaded, a DownloadState flow per ArchiveItem, progress by position, and
 * pausing downloads.
 */
package app.archive

import archive2.ArchiveItem
import app.stats2.ScopedPresenter
import kotlinx.coroutines.flow.Flow
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.ui.archive.DownloadState

abstract class ArchivePresenterBase  : ScopedPresenter() {
    abstract fun isDownloaded(publication: Publication): Boolean

    abstract suspend fun loadPublications(item: ArchiveItem): Flow<DownloadState>

    abstract fun getProgress(position: Int): Int?

    abstract fun setDownloadsPaused(paused: Boolean)
}

package org.torvitia.lifeline.ui.archive

import archive2.ArchiveItem
import app.cache.CacheEntry.CacheCategory
import com.liulishuo.filedownloader.FileDownloader
import kotlin.jvm.internal.Ref
import org.torvitia.generic.downloader.Download

/**
 * Prepares a paged archive item: its download task, its downloaded state and its page index.
 */
class PagerItemLoader(
    val presenter: ArchivePresenter,
    val counter: Ref.IntRef
) : suspend (ArchiveItem) -> ArchiveItem {

    /**
     * Fills in the item in place and returns it; this never suspends.
     */
    override suspend fun invoke(tmpResult: ArchiveItem): ArchiveItem {
        val pubData = tmpResult.publication
        val itemData = presenter

        // No download task is set when the publication has no media url for its category.
        val d = pubData.assetMedia?.getMediaUrlViaCategory(pubData.categoryid)?.let {
            val entry = itemData.mediaCacheRetriever.createEntry(it, CacheCategory.ARCHIVE)
            entry.assignCategory(CacheCategory.ARCHIVE)
            Download(it, entry.localFile().absolutePath)
        }

        if (d != null) {
            tmpResult.downloadTask = FileDownloader.getImpl().create(d.url).setPath(d.dest, false)
        }

        // The downloaded flag and the state are always set together, so a fresh item shows
        // Downloaded or NotDownloaded, never Idle.
        tmpResult.completed = presenter.isDownloaded(tmpResult.publication)
        tmpResult.archiveRow =
            if (tmpResult.completed) DownloadState.Downloaded else DownloadState.NotDownloaded

        // Post increment: the first item loaded gets index 0, the next 1, and so on, keyed by page
        // id.
        presenter.pageIndexMap[tmpResult.publication.pageid] = counter.element++

        return tmpResult
    }
}

/*
 * Contract for archive download sources: a DownloadState flow per item, the current list of
 * Download entries, and teardown through destroy.
 */
package app.archive

import archive2.ArchiveItem
import kotlinx.coroutines.flow.Flow
import org.torvitia.generic.downloader.Download
import org.torvitia.lifeline.ui.archive.DownloadState

interface DownloadSource {
    suspend fun fetchDownloads(requestItem: ArchiveItem): Flow<DownloadState>
    fun destroy()

    fun getDownloads(requestItem: ArchiveItem): List<Download>
}

package app.archive

import archive2.ArchiveItem
import org.torvitia.lifeline.data.Download

/**
 * Splits downloads by archive item; destroy releases held resources.
 */
interface DownloadSource {
    suspend fun fetchDownloads(requestItem: ArchiveItem): Any?
    fun destroy()

    fun getDownloads(requestItem: ArchiveItem): List<Download>
}

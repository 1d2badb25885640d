package app.journal

import org.torvitia.lifeline.data.generated.Collection
import org.torvitia.lifeline.data.generated.Publication

/**
 * The archive's publications and their refresh from the archive manifest.
 */
interface ArchiveRepository {
    /**
     * Both lookups may return null. Only refreshArchives suspends; the others run synchronously.
     */
    fun getCollection(pageId: Int): Collection?
    fun getPublication(pageId: Int): Publication?
    suspend fun refreshArchives()
    fun markDownloaded(pageId: Int)
}

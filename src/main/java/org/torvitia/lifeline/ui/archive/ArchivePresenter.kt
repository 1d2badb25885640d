/*
 * Drives the archive list: at construction it restores the offline flag and category filter from
 * SharedPreferences, then keeps the current search filter and answers whether publications are
 * cached. loadArchivedPublications records the filter and wraps the repository pager in a
 * PagedPublicationFlow. PagerItemLoader fills pageIndexMap, which getProgress reads.
 * loadPublications relays states from the download source and marks the item and repository once
 * one reports Downloaded.
 */
package org.torvitia.lifeline.ui.archive

import android.content.SharedPreferences
import archive.ArchiveRepoImpl
import archive2.ArchiveItem
import archive2.ArchiveSearchFilter
import app.cache.CacheEntry.CacheCategory
import app.cache.CacheManager
import app.collection.DownloadAction
import app.journal.ArchiveRepository
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.onEach
import app.language2.LanguageCache
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.data.generated.isCollectionItem
import app.archive.ArchiveLifecycle
import app.archive.ArchivePresenterBase
import app.archive.DownloadManagerImpl
import app.archive.DownloadSource
import app.archive.PagedPublicationFlow

class ArchivePresenter(
    repository: ArchiveRepoImpl,
    @JvmField val mediaCacheRetriever: CacheManager,
    val prefs: SharedPreferences,
    languageManager: LanguageCache,
    resources: DownloadManagerImpl,
) : ArchivePresenterBase() {

    @JvmField var loaded: Boolean = false
    @JvmField val repository: ArchiveRepository = repository
    @JvmField val resources: DownloadSource = resources

    /**
     * Replaced by each loadArchivedPublications call, and its ordinal is what setDownloadsPaused
     * stores.
     */
    var filter: ArchiveFilter
    @JvmField var archiveState: ArchiveSearchFilter
    lateinit var view: ArchiveLifecycle

    @JvmField var status: DownloadAction = DownloadAction.NONE

    /**
     * Maps a publication pageid to the position PagerItemLoader gave it when the item was loaded.
     */
    val pageIndexMap = mutableMapOf<Int, Int>()

    init {
        val isInOfflineMode = prefs.getBoolean("isInOfflineMode", false)
        val categoryFilter = prefs.getInt("archiveFilterSetting", 0)

        // A missing key reads as 0, and any stored value outside 0 to 3 falls back to EVERYTHING.
        filter = when (categoryFilter) {
            0 -> ArchiveFilter.EVERYTHING
            1 -> ArchiveFilter.VIDEO
            2 -> ArchiveFilter.AUDIO
            3 -> ArchiveFilter.OTHER
            else -> ArchiveFilter.EVERYTHING
        }

        archiveState = ArchiveSearchFilter(
            isOfflineModeOn = isInOfflineMode,
            categoryFilter = filter
        )
    }

    override fun cancel() {
        super.cancel()
        resources.destroy()
    }

    override suspend fun loadPublications(item: ArchiveItem): Flow<DownloadState> {
        val d = resources.fetchDownloads(item)
        // Every state passes through unchanged and is also stored on the item as archiveRow.
        return d.onEach {
            if (it is DownloadState.Downloaded) {
                // Collection items are recorded under their collectionItem id, all others under
                // their pageid.
                val itemId = (if (item.publication.isCollectionItem()) item.publication.collectionItem else item.publication.pageid)
                repository.markDownloaded(itemId)
                item.completed = true
            }
            item.archiveRow = it
        }
    }

    override fun getProgress(itemId: Int): Int? {
        // Null until PagerItemLoader has processed the item with this pageid.
        return pageIndexMap[itemId]
    }

    /**
     * A collection item counts as downloaded only when every one of its children is cached.
     */
    override fun isDownloaded(
        archiveData: Publication,
    ): Boolean {
        if (archiveData.isCollectionItem() && archiveData.collection != null) {
            // Finds the first child without a cached file; a null child list leaves missingChild
            // null, so the item counts as downloaded.
            val missingChild = archiveData.collection!!.orderedChildPublications?.firstOrNull { child ->
                val cachedChild = mediaCacheRetriever.createPublicationEntry(
                    publication = child,
                    category = CacheCategory.ARCHIVE
                )
                cachedChild == null || !cachedChild.exists2()
            }
            return missingChild == null
        } else {
            val cachedPublication = mediaCacheRetriever.createPublicationEntry(
                publication = archiveData,
                category = CacheCategory.ARCHIVE
            )

            // A null cache entry returns false directly; otherwise the result is whether the file
            // exists.
            return (cachedPublication?.exists2() ?: return false) == true
        }
    }

    override fun setDownloadsPaused(paused: Boolean) {
        prefs.edit().putBoolean("isInOfflineMode", paused).apply()
        // The filter is persisted too, under the key that init reads back.
        prefs.edit().putInt("archiveFilterSetting", filter.ordinal).apply()
    }

    /**
     * Remembers [searchFilter] and returns the archived publications it selects as paged items.
     * The counter numbers the items in the order they are loaded.
     */
    fun loadArchivedPublications(
        searchFilter: ArchiveSearchFilter
    ): PagedPublicationFlow {
        this.filter = searchFilter.categoryFilter
        this.archiveState = searchFilter

        // The cast holds because the constructor only accepts an ArchiveRepoImpl for this field.
        val pagerFlow = (repository as ArchiveRepoImpl).loadArchivedPublications(searchFilter)
        // A new counter starting at 0 is made per call, so numbering restarts with every search.
        return PagedPublicationFlow(pagerFlow, this, Ref.IntRef())
    }
}

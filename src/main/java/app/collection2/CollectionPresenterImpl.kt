/*
 * Turns the current collection's child publications into list items and keeps the stored resume
 * point for a collection. List building goes through buildItems: refresh, onDataChanged and
 * getItems all rebuild through it. For that reason collection must be set first, or the list comes
 * back empty. getItems wraps each rebuilt item, with its index, in a one-element flow ready for
 * AudioDurationCollector to add durations. Resume points go through the entry store as a
 * CountHolder whose fields are reused for the collection id, the position and the page id.
 */
package app.collection2

import android.content.SharedPreferences
import app.cache.CacheManager
import app.cache2.EntryStore
import app.journal.ArchiveRepository
import app.journal.ContentSource
import app.journal.SyncCallbacks
import app.language.ScreenUtils
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.CountHolder
import org.torvitia.lifeline.data.generated.Collection
import org.torvitia.lifeline.data.generated.Publication
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class CollectionPresenterImpl(
    val lifelineStore: SyncCallbacks,
    val downloads: ArchiveRepository,
    val mediaCacheRetriever: CacheManager,
    private val lifelineApi: ContentSource,
    prefs: SharedPreferences,
    private val progressStore: ScreenUtils,
    private val collectionResumeDao: EntryStore,
) : BasePresenter() {

    var view: CollectionView? = null

    var collection: Collection? = null

    private var items: ArrayList<ListItem> = arrayListOf()

    /**
     * Keeps only published children and reverses their order. For children A (audio), B
     * (unpublished) and C (video), the result is C as VIDEO, then A as AUDIO. A null collection or
     * a null child list gives an empty list.
     */
    override fun buildItems(): ArrayList<ListItem> {
        val items: ArrayList<ListItem> = arrayListOf()

        collection?.orderedChildPublications?.let { publications ->
            for (publication in publications) {
                if (publication.isPublished) {
                    // Card type follows the publication's content category
                    val type = when (ContentCategory.forCode(publication.categoryid)) {
                        ContentCategory.audio -> CardType.AUDIO
                        ContentCategory.video -> CardType.VIDEO
                        // Content category other maps to an image card, while textPost and any
                        // unmatched category fall to TEXT.
                        ContentCategory.other -> CardType.IMAGE
                        ContentCategory.textPost -> CardType.TEXT
                        else -> CardType.TEXT
                    }
                    items.add(ListItem(publication, type))
                }
            }
        }

        items.reverse()  // Reverse the collection's child order

        // The built list also replaces the stored items, so each call discards the previous list.
        this.items = items
        return items
    }

    /** The cache the cards read their images from. */
    val cache: CacheManager
        get() = mediaCacheRetriever

    /** The seen-pages record: a seen master page shows no new dot. */
    val masterPageValidator: ScreenUtils
        get() = progressStore

    override fun isSupported(publication: Publication): Boolean = publication.isPublished

    override fun refresh() {
        buildItems()
    }

    override fun onDataChanged() {
        refresh()
    }

    /** The current items, one flow each, indexed by their position in the list. */
    fun getItems(): List<Flow<IndexedValue<ListItem>>> =
        buildItems().withIndex().map { flowOf(it) }

    /**
     * True when the archive repository returns a publication for this id.
     */
    fun isPublicationInValidArchiveBundle(masterPageId: Int): Boolean =
        downloads.getPublication(masterPageId) != null

    /** The stored resume point: total is the collection, succeeded the position, failed the child's page id. */
    fun getCollectionResume(collectionId: Int): CountHolder? = collectionResumeDao.loadById(collectionId)

    /**
     * Returns the first child whose page id matches the resume's failed field. It gives null when
     * nothing matches or no collection is set.
     */
    fun getCollectionResumePublication(resume: CountHolder): Publication? =
        collection?.orderedChildPublications?.firstOrNull { it.pageid == resume.failed }

    /**
     * Writes the field layout that getCollectionResume reads back, so the two must change
     * together.
     */
    fun saveCollectionResume(collectionId: Int, pageId: Int, position: Int) {
        collectionResumeDao.save(CountHolder().apply {
            total = collectionId
            succeeded = position
            failed = pageId
        })
    }

    /**
     * Clears the view reference, then calls cancel from ScopedPresenter.
     */
    fun destroy() {
        view = null
        cancel()
    }
}

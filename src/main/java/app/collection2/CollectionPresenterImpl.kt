package app.collection2

import android.content.SharedPreferences
import app.cache.CacheManager
import app.cache2.EntryStore
import app.journal.ArchiveRepository
import app.journal.ContentSource
import app.journal.SyncCallbacks
import app.language.ScreenUtils
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.generated.Collection

class CollectionPresenterImpl(
    private val lifelineStore: SyncCallbacks,
    private val downloads: ArchiveRepository,
    val mediaCacheRetriever: CacheManager,
    private val lifelineApi: ContentSource,
    prefs: SharedPreferences,
    private val progressStore: ScreenUtils,
    private val collectionResumeDao: EntryStore,
) : BasePresenter() {

    private lateinit var view: CollectionView

    private var collection: Collection? = null

    private var items: ArrayList<ListItem> = arrayListOf()

    /**
     * Returns a fresh list and also stores it in items, so later reads see the last built list.
     */
    override fun buildItems(): ArrayList<ListItem> {
        val items: ArrayList<ListItem> = arrayListOf()

        // With no collection or no children, the result is an empty list.
        collection?.orderedChildPublications?.let { publications ->
            for (publication in publications) {
                // Unpublished children are skipped, so the item count can be smaller than the
                // child count.
                if (publication.isPublished) {
                    // Card type follows the publication's content category
                    val type = when (ContentCategory.forCode(publication.categoryid)) {
                        ContentCategory.audio -> CardType.AUDIO
                        ContentCategory.video -> CardType.VIDEO
                        ContentCategory.other -> CardType.IMAGE
                        ContentCategory.textPost -> CardType.TEXT
                        else -> CardType.TEXT
                    }
                    items.add(ListItem(publication, type))
                }
            }
        }

        // After this, the last child comes first: children A, B, C become C, B, A.
        items.reverse()  // Reverse the collection's child order

        this.items = items
        return items
    }
}

/*
 * Reads locally stored publications in the current content language and keeps those stores in step
 * with the remote manifest. The read methods pull rows from the post, on-this-day, quote and
 * collection stores and turn each into a Publication or Collection through PublicationMapper.
 * refreshPublications runs on the application scope: it diffs the manifest against the local rows,
 * deletes what the diffs drop, downloads what they add, and only then records the manifest hash in
 * prefs. clearManifestHash removes that stored hash.
 */
package app.content

import android.content.SharedPreferences
import android.util.Log
import app.content2.CollectionQueries
import app.content2.DataAccessors
import app.content2.OtdContentHandler
import app.content2.PostContentHandler
import app.content2.QotdContentHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import app.language2.LanguageCache
import app.data.repo.ManifestStore
import androidx.activity.PublicationMapper
import app.download.StatusCheck
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.LifeLineType
import org.torvitia.lifeline.data.generated.Collection
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.data.generated.isActiveInView
import org.torvitia.lifeline.data.generated.isCollectionItem
import org.torvitia.lifeline.data.generated.v4.Diffable
import org.torvitia.lifeline.data.generated.v4.content.PostContent
import org.torvitia.lifeline.data.generated.v4.content.otd.OTDContent
import org.torvitia.lifeline.data.generated.v4.content.other.CollectionContent
import org.torvitia.lifeline.data.generated.v4.content.qotd.QOTDContent
import org.torvitia.lifeline.data.generated.v4.manifest.PostListing
import org.torvitia.lifeline.data.generated.v4.manifest.PublicationManifest
import app.journal.SyncCallbacks
import app.language.ScreenUtils

class PublicationRepoImplV2 (
    private val filter: ScreenUtils,
    val languageManager: LanguageCache,
    private val manifestStore: ManifestStore<PublicationManifest>,
    private val contentSource: ContentApi,
    private val publicationDb: DataAccessors,
    private val prefs: SharedPreferences,
    private val differ: DiffSource<Diffable>,
    private val applicationScope: CoroutineScope,
    private val networkChecker: StatusCheck,
) : SyncCallbacks {

    /**
     * Each store handle is taken once, at construction, so every method shares the same handles.
     */
    private val postListingDao: PostContentHandler = publicationDb.postStore()
    private val otdContentDao: OtdContentHandler = publicationDb.otdStore()
    val qotdContentDao: QotdContentHandler = publicationDb.qotdStore()
    private val collectionDao: CollectionQueries = publicationDb.contentStore()

    /**
     * Returns post items first, then on-this-day items, then collection items, unsorted; quote
     * rows are not included. One collection row can yield several publications, which is why it
     * uses flatMap instead of map.
     */
    fun getPublications(): ArrayList<Publication> {
        val lang = languageManager.getContentLanguage()
        return ArrayList<Publication>().apply {
            addAll(postListingDao.loadCollections(lang).map { PublicationMapper.fromPost(it) })
            addAll(otdContentDao.loadCollections(lang).map { PublicationMapper.fromOnThisDay(it) })
            addAll(collectionDao.getCollectionsWithChildren(lang).flatMap { PublicationMapper.fromCollection(it) })
        }
    }

    /**
     * The sortedPublications extension runs first, then sort() applies Publication's natural
     * order. Because sort() is stable, items that compare equal keep the order the first step gave
     * them.
     */
    fun getSortedPublications(): ArrayList<Publication> {
        var publicationList = getPublications()
        publicationList = publicationList.sortedPublications()
        publicationList.sort()
        return publicationList
    }

    /**
     * The post store is read first and its CategoryId picks the table that builds the result. An
     * on-this-day or quote item is therefore found only when the post store also holds a row with
     * the same id. With no post row, the when gets null, falls to else, and the method returns
     * null.
     */
    override fun getPublication(id: Int): Publication? {
        val lang = languageManager.getContentLanguage()
        val pubContent = postListingDao.getCollectionContent(id, lang)
        return when (pubContent?.CategoryId) {
            ContentCategory.otherTapeHistory.id -> otdContentDao.getCollectionContent(id, lang)?.let { PublicationMapper.fromOnThisDay(it) }
            ContentCategory.qotd.id -> qotdContentDao.getCollectionContent(id, lang)?.let { PublicationMapper.fromQuote(it) }
            else -> pubContent?.let { PublicationMapper.fromPost(it) }
        }
    }

    /**
     * Null is returned when no collection row exists or the mapper yields an empty list. Otherwise
     * only the first mapped element supplies the Collection.
     */
    override fun getCollection(id: Int): Collection? {
        val lang = languageManager.getContentLanguage()
        return collectionDao.getCollectionWithChildren(id, lang)?.let { PublicationMapper.fromCollection(it) }?.let {
            if (it.isNotEmpty()) {
                it[0]?.getCollection()
            } else {
                null
            }
        }
    }

    /**
     * The first quote loaded fills latest. After that, every later quote that is published with
     * uselocaltime 0 or 1 replaces it. Example: quotes A (unpublished), B (published, 0), C
     * (published, 1) give C. An empty table gives null.
     */
    fun findLatestPublication(): Publication? {
        val lang: String = languageManager.getContentLanguage()
        var latest: Publication? = null
        for (publication in qotdContentDao.loadCollections(lang).map { PublicationMapper.fromQuote(it) }) {
            if (latest == null ||
                publication.uselocaltime == 0 && publication.isPublished ||
                publication.uselocaltime == 1 && publication.isPublished
            ) {
                latest = publication
            }
        }
        return latest
    }

    /**
     * The count matches on-this-day items whose masterpageid the filter does not mark invisible.
     * Sorting first does not change the count, but it does load all three stores.
     */
    fun countTapeHistory(): Int {
        return getSortedPublications().filter {
            !filter.isInvisible(it.masterpageid) &&
                    it.categoryid == ContentCategory.otherTapeHistory.id
        }.size
    }

    /**
     * Every LifeLineType is seeded with 0, so the non-null assertion on counts below always finds
     * a value.
     */
    fun countActiveByType(): HashMap<LifeLineType, Int> {
        val counts = HashMap<LifeLineType, Int>()
        LifeLineType.values().forEach { counts[it] = 0 }

        // Tracks how many active items were seen per type; only the first 20 of each type are counted
        val activeCounts = mutableMapOf(
            LifeLineType.audio to 0,
            LifeLineType.other to 0,
            LifeLineType.video to 0,
            LifeLineType.textOnly to 0,
        )
        // The on-this-day store is not loaded here, unlike getPublications, and on-this-day posts
        // are skipped in the loop below.
        val lang = languageManager.getContentLanguage()
        val publications = ArrayList<Publication>().apply {
            addAll(postListingDao.loadCollections(lang).map { PublicationMapper.fromPost(it) })
            addAll(collectionDao.getCollectionsWithChildren(lang).flatMap { PublicationMapper.fromCollection(it) })
        }.sortedPublications()
        publications.sort()
        publications.forEach {
            // Collection items are always tallied under the type of ContentCategory.other,
            // whatever their own category.
            val lifeLineType: LifeLineType =
                if (it.isCollectionItem()) ContentCategory.toLifeLineType(ContentCategory.other.id)
                else ContentCategory.toLifeLineType(it.categoryid)

            if (it.categoryid != ContentCategory.otherTapeHistory.id) {
                // A visible item is counted only while fewer than 20 active items of its type have
                // been seen, hidden ones included. Example: if 25 active audio items exist and 2
                // of the first 20 are hidden, the audio count is 18.
                if ((activeCounts[lifeLineType] ?: 0) < 20 && it.isActiveInView() && !filter.isHidden(it)) {
                    counts[lifeLineType] = counts[lifeLineType]!! + 1
                }
            }

            // The counter is bumped after the check above, so the item being examined does not
            // count toward its own limit.
            if (it.isActiveInView() && it.categoryid != ContentCategory.otherTapeHistory.id) {
                activeCounts[lifeLineType] = activeCounts[lifeLineType]?.plus(1) ?: 0
            }
        }
        return counts
    }

    /**
     * With no network this returns without calling either callback method.
     */
    override fun refreshPublications(callback: SyncCallbacks.Callback) {
        // Bail if there is no network
        if (!networkChecker.isReady()) return

        applicationScope.launch {
            try {
                // When there is no diff, the callback gets onComplete and no store is touched.
                if (manifestStore.hasDiff(languageManager.getContentLanguage())) {
                    // A null manifest throws here. The catch below turns that into onError.
                    val manifest = manifestStore.getPostListings(languageManager.getContentLanguage())!!
                    // Collection listings from the manifest
                    val collectionListings = manifest.Other
                        ?.filter { it.CategoryId == ContentCategory.collection.id }
                        ?: listOf()

                    // Bodies for every collection listing are fetched one after another, before
                    // any diff runs, because their children decide how local posts are split
                    // below. A listing whose fetch returns null is dropped.
                    val collections = mutableListOf<CollectionContent>()
                    for (listing in collectionListings) {
                        contentSource.getCollectionContent(listing.PageId)?.let { collection -> collections.add(collection) }
                    }

                    val collectionChildren = collections.flatMap { collection -> collection.Children }
                    //Build a set for fast lookups
                    val collectedChildrenPageIds = collectionChildren.map { it.PageId }.toSet()

                    // Manifest side of the main post diff: audio, video, 24-hour video, text-only
                    // and wallpaper listings.
                    val pinnedItems = mutableListOf<PostListing>().apply {
                        manifest.Audio?.let { addAll(it) }
                        manifest.Video?.let { addAll(it) }
                        manifest.`24hrVideo`?.let { addAll(it) }
                        manifest.TextOnly?.let { addAll(it) }
                        manifest.Other
                            ?.filter { it.CategoryId == ContentCategory.otherWallpaper.id }
                            ?.let { addAll(it) }
                    }

                    // Local listings split by category
                    val allListings = postListingDao.listPostContents(languageManager.getContentLanguage())
                    // Local post rows in the categories the manifest sends in its pinned lists.
                    // They are split again below by whether they belong to a collection.
                    val publications = allListings.filter { item ->
                            item.CategoryId == ContentCategory.otherWallpaper.id ||
                                    item.CategoryId == ContentCategory.twentyFourHourVideo.id ||
                                    item.CategoryId == ContentCategory.audio.id ||
                                    item.CategoryId == ContentCategory.podcast.id ||
                                    item.CategoryId == ContentCategory.video.id ||
                                    item.CategoryId == ContentCategory.other.id ||
                                    item.CategoryId == ContentCategory.textPost.id ||
                                    item.CategoryId == ContentCategory.textOnly.id
                        }
                    val onThisDayListings = allListings.filter { it.CategoryId == ContentCategory.otherTapeHistory.id }
                    val collectionPostListings = allListings.filter { it.CategoryId == ContentCategory.collection.id }
                    val qotdListings = allListings.filter { it.CategoryId == ContentCategory.qotd.id }

                    // Posts that are collection children are left out here and diffed against the
                    // collection children in collectionsDiff instead. This keeps one page from
                    // being deleted by one diff and saved by the other.
                    val publicationDiff = differ.diff(pinnedItems, publications.filter { item ->
                        !collectedChildrenPageIds.contains(item.PageId) }
                    )
                    val qotdDiff = differ.diff(manifest.QOTD ?: listOf(), qotdListings)
                    val onThisDayDiff = differ.diff(manifest.OnThisDay ?: listOf(), onThisDayListings)
                    val otdJourneyDiff = differ.diff(collectionListings, collectionPostListings)
                    val collectionsDiff = differ.diff(collectionChildren, publications.filter { item ->
                        collectedChildrenPageIds.contains(item.PageId) }
                    )

                    // Removed and changed pages are deleted before any content is downloaded. The
                    // fetch jobs below handle the new and changed pages of each diff.
                    postListingDao.deleteCollections(languageManager.getContentLanguage(), ArrayList(publicationDiff.postsToDelete.map { it.PageId }))
                    // Collection children live in the post store, so their deletions go to
                    // postListingDao as well.
                    postListingDao.deleteCollections(languageManager.getContentLanguage(), ArrayList(collectionsDiff.postsToDelete.map { it.PageId }))
                    qotdContentDao.deleteCollections(languageManager.getContentLanguage(), ArrayList(qotdDiff.postsToDelete.map { it.PageId }))
                    otdContentDao.deleteCollections(languageManager.getContentLanguage(), ArrayList(onThisDayDiff.postsToDelete.map { it.PageId }))
                    collectionDao.deleteCollections(languageManager.getContentLanguage(), ArrayList(otdJourneyDiff.postsToDelete.map { it.PageId }))

                    // Pull down the content of each kind in parallel
                    val deferredCollectionUpdate = async {
                        val contents = mutableListOf<PostContent>()
                        for (listing in collectionsDiff.postsToSave) {
                            contentSource.getPostContent(listing.PageId)?.let { contents.add(it) }
                        }
                        postListingDao.saveCollections(languageManager.getContentLanguage(), contents)
                        // Only collections whose listing appears in otdJourneyDiff.postsToSave are
                        // re-inserted. The collection bodies themselves were already fetched above
                        // for every listing.
                        val collectionPageIds = otdJourneyDiff.postsToSave.map { it.PageId }.toSet()
                        // No collection body is fetched again here. The collections list built
                        // before the diffs is reused.
                        val updatedCollections = collections.filter { collectionPageIds.contains(it.PageId) }
                        collectionDao.saveCollections(languageManager.getContentLanguage(), updatedCollections)
                        Log.d("PubRepo", "finished pulling down Collections")
                    }
                    // Pages whose content fetch returns null are skipped, so saveCollections may
                    // get fewer rows than postsToSave lists.
                    val deferredContentUpdate = async {
                        val contents = mutableListOf<PostContent>()
                        for (listing in publicationDiff.postsToSave) {
                            contentSource.getPostContent(listing.PageId)?.let { contents.add(it) }
                        }
                        postListingDao.saveCollections(languageManager.getContentLanguage(), contents)
                        Log.d("PubRepo", "finished pulling down publication content")
                    }
                    val deferredQotdUpdate = async {
                        val contents = mutableListOf<QOTDContent>()
                        for (listing in qotdDiff.postsToSave) {
                            contentSource.getQotdContent(listing.PageId)?.let { contents.add(it) }
                        }
                        qotdContentDao.saveCollections(languageManager.getContentLanguage(), contents)
                        Log.d("PubRepo", "finished pulling down QOTD")
                    }
                    val deferredOtdUpdate = async {
                        val contents = mutableListOf<OTDContent>()
                        for (listing in onThisDayDiff.postsToSave) {
                            contentSource.getOtdContent(listing.PageId)?.let { contents.add(it) }
                        }
                        otdContentDao.saveCollections(languageManager.getContentLanguage(), contents)
                        Log.d("PubRepo", "finished pulling down On This Day")
                    }
                    // If any job throws, awaitAll rethrows and the catch reports onError. In that
                    // case the hash below is not written, even though the deletions have already
                    // run.
                    awaitAll(deferredContentUpdate, deferredQotdUpdate, deferredOtdUpdate, deferredCollectionUpdate)

                    // The hash is recorded only after every download job has finished. apply()
                    // updates the in-memory prefs at once and writes to disk in the background.
                    prefs.edit()
                        .putString(CURRENT_MANIFEST_HASH_KEY, manifest.Hash)
                        .apply()
                }
                callback.onComplete()
            } catch (e: Exception) {
                callback.onError()
            }
        }
    }

    /**
     * Only the stored hash is removed. No content row is deleted.
     */
    override fun clearManifestHash() {
        prefs.edit()
            .remove(CURRENT_MANIFEST_HASH_KEY)
            .apply()
    }

    companion object {
        /**
         * Prefs key under which refreshPublications stores the hash of the last manifest fully
         * applied.
         */
        const val CURRENT_MANIFEST_HASH_KEY = "PostListingRepo.manifesthash"
    }
}

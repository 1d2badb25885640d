/*
 * Keeps the local archive of posts and collections for the current content language in step with a
 * remote manifest, and reads items back from it. refreshArchives asks the manifest store whether
 * anything changed. It then sorts the remote listings into three groups: plain posts, posts that
 * belong to collections, and the collection nodes themselves. Each group is diffed against local
 * rows. Removed items are deleted, and new content is fetched and saved in two concurrent jobs.
 * Only then is the manifest hash stored. Each call reads the language from the cache afresh.
 */
package archive

import android.content.SharedPreferences
import android.util.Log

import androidx.activity.PublicationMapper

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.archive.paging.ArchivePagingSource
import app.content.ContentApi
import app.content.ContentApiImpl
import app.content.DiffSource
import app.content.ListingDiffer
import app.content2.CollectionQueries
import app.content2.DataAccessors
import app.content2.PostContentHandler
import app.posts.PostListingDiff
import app.language2.LanguageCache
import app.data.repo.ManifestStore
import app.journal.ArchiveRepository

import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.generated.Collection
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.data.generated.v4.Diffable
import org.torvitia.lifeline.data.generated.v4.archive.ArchiveManifest
import org.torvitia.lifeline.data.generated.v4.content.PostContent
import org.torvitia.lifeline.data.generated.v4.content.other.ChildPostListing
import org.torvitia.lifeline.data.generated.v4.content.other.CollectionContent
import org.torvitia.lifeline.data.generated.v4.manifest.PostListing

import archive2.ArchiveItem
import archive2.ArchiveSearchFilter
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class ArchiveRepoImpl(
    manifestStore: ArchiveListingRepoImpl,
    contentApi: ContentApiImpl,
    @JvmField val publicationDb: DataAccessors,
    private val languageManager: LanguageCache,
    private val prefs: SharedPreferences,
    listingDiffer: ListingDiffer,
) : ArchiveRepository {

    /**
     * The constructor parameters are narrowed to the interfaces this class actually calls.
     */
    private val manifestApi: ManifestStore<ArchiveManifest> = manifestStore
    private val contentDao: ContentApi = contentApi
    private val differ: DiffSource<Diffable> = listingDiffer

    /**
     * Both stores are taken from publicationDb once, at construction, and shared by every method
     * and by the paging source.
     */
    private val postDao: PostContentHandler = publicationDb.postStore()
    private val collectionDao: CollectionQueries = publicationDb.contentStore()

    override fun getCollection(pageId: Int): Collection? {
        // Returns null when no row exists for the id and language, or when the mapper yields no
        // entry; otherwise it takes the first entry's collection.
        return collectionDao.getCollectionWithChildren(pageId, languageManager.getContentLanguage())?.let { PublicationMapper.fromCollection(it) }?.firstOrNull()?.collection
    }

    override fun getPublication(pageId: Int): Publication? {
        return postDao.getCollectionContent(pageId, languageManager.getContentLanguage())?.let { PublicationMapper.fromPost(it) }
    }

    override suspend fun refreshArchives() {
        coroutineScope<Unit> {
            try {
                val refresh = manifestApi.hasDiff(languageManager.getContentLanguage())
                // Returns early with no other work, so the stored hash is left as it was.
                if (!refresh) return@coroutineScope
                val manifest : ArchiveManifest = manifestApi.getPostListings(languageManager.getContentLanguage())!!

                val allPagesRemote : MutableList<PostListing> = mutableListOf()

                // Audio and video listings are kept whole; from Other, only wallpapers and
                // collection nodes are used further on.
                manifest.Audio?.also{
                    allPagesRemote.addAll(it)
                }

                manifest.Video?.also {
                    allPagesRemote.addAll(it)
                }

                //get wallpapers
                manifest.Other?.also{
                    allPagesRemote.addAll(
                        it.filter { content -> content.CategoryId == ContentCategory.otherWallpaper.id }
                    )
                }

                //handle Collections
                val remoteCollectionNodes =
                    manifest.Other?.filter { it.CategoryId == ContentCategory.collection.id } ?: emptyList()


                //download collection json
                val remoteCollectionChildren = remoteCollectionNodes.mapNotNull { collectionNode ->
                    contentDao.getCollectionContent(collectionNode.PageId)
                }

                val remoteCollectionChildContent = mutableListOf<ChildPostListing>()
                remoteCollectionChildren.forEach { collectionWithChildren ->
                    remoteCollectionChildContent.addAll(collectionWithChildren.Children)
                }

                // These are the ids of every post that belongs to some remote collection, so they
                // can be diffed apart from standalone posts.
                val remoteChildIds = remoteCollectionChildContent.map { it.PageId }.toSet()

                //get all local listings
                val localAllPages = postDao.listPostContents(languageManager.getContentLanguage())

                val localAllPagesDownloaded = localAllPages
                    .filter {
                        // Double negation: this keeps a local page only when its category is one
                        // of these six, and drops collections and any other category.
                        !(it.CategoryId != ContentCategory.otherWallpaper.id &&
                            it.CategoryId != ContentCategory.audio.id &&
                            it.CategoryId != ContentCategory.podcast.id &&
                            it.CategoryId != ContentCategory.textPost.id &&
                            it.CategoryId != ContentCategory.video.id &&
                            it.CategoryId != ContentCategory.other.id)
                    }

                val localCollections = localAllPages
                    .filter {
                        it.CategoryId == ContentCategory.collection.id
                    }

                // Example: remote child ids {5, 7} and local downloaded pages 5 and 9 give
                // postsToSkip [5]. Group one is then diffed against local [9], and group two
                // against local [5].
                val postsToSkip = localAllPagesDownloaded.filter {pageListing ->
                    remoteChildIds.contains(pageListing.PageId)
                }
                //perform diff
                val g1Diff = differ.diff(allPagesRemote, localAllPagesDownloaded.filter {
                    !remoteChildIds.contains(it.PageId)
                }) //diff wallpapers/audio/video/other

                // Remote children come from the collection content fetched above, not from the
                // manifest.
                val g2Diff = differ.diff(remoteCollectionChildContent, postsToSkip)
                val g3Diff = differ.diff(remoteCollectionNodes, localCollections)


                // contentStoreSave removes rows through the post store, so both post groups drop
                // the page ids the differ reports in postsToDelete.
                contentStoreSave(languageManager.getContentLanguage(), g1Diff.postsToDelete.map { it.PageId })
                contentStoreSave(languageManager.getContentLanguage(), g2Diff.postsToDelete.map { it.PageId })
                val collectionDeleteList = g3Diff.postsToDelete
                // Collection deletes go through the collection store, since collection rows are
                // kept apart from post rows.
                collectionDao.deleteCollections(languageManager.getContentLanguage(), ArrayList(collectionDeleteList.map { it.PageId }))


                // Deletes finish before these jobs start. Saves for collections and for plain
                // posts then run concurrently in this scope, and awaitAll waits for both.
                val defered1 = async { collectionUpdate(g2Diff, g3Diff, remoteCollectionChildren)}
                val defered2 = async { contentUpdate(g1Diff) }
                awaitAll(defered1, defered2)


                // Written only after both save jobs finish; an exception at any earlier step skips
                // this write.
                prefs.edit().putString("ArchiveListingRepo.manifesthash", manifest.Hash).apply()
            } catch (e:Exception) {
                e.toString()
            }
        }

    }

    private suspend fun contentStoreSave(language: String, listing: List<Int>){
        // Takes a copy of the ids as an ArrayList before passing them to the store.
        postDao.deleteCollections(language, ArrayList(listing))
    }

    /**
     * Saves the fetched content of new child posts, then saves the collection content for nodes
     * the collection diff lists to save.
     */
    private suspend fun collectionUpdate(
        g2Diff: PostListingDiff,
        g3Diff: PostListingDiff,
        remoteCollectionChildren: List<CollectionContent>
    ) {

        val contentList = mutableListOf<PostContent>()

        // Posts whose content call returns null are skipped, not saved.
        g2Diff.postsToSave.forEach { listing ->
            contentDao.getPostContent(listing.PageId)?.let {
                contentList.add(it)
            }
        }
        postDao.saveCollections(languageManager.getContentLanguage(), contentList)

        val remoteCollectionIds = g3Diff.postsToSave.map {
            it.PageId
        }.toSet()

        // Reuses the collection content already downloaded in refreshArchives instead of fetching
        // it again.
        val collections = remoteCollectionChildren.filter {
            remoteCollectionIds.contains(it.PageId)
        }


        collectionDao.saveCollections(languageManager.getContentLanguage(), collections)

        Log.d("ArchiveRepo", "finished pulling down Collections")
    }

    private suspend fun contentUpdate(g1Diff: PostListingDiff) {
        val contentList2 = mutableListOf<PostContent>()
        // Each listing is fetched one after another; any null result is dropped before the batch
        // save.
        g1Diff.postsToSave.forEach { listing ->
            contentDao.getPostContent(listing.PageId)?.let {
                contentList2.add(it)
            }
        }
        postDao.saveCollections(languageManager.getContentLanguage(), contentList2)
        Log.d("ArchiveRepo", "finished pulling down publication content")
    }

    /**
     * The archived publications the filter selects, 25 a page.
     */
    fun loadArchivedPublications(filter: ArchiveSearchFilter): Flow<PagingData<ArchiveItem>> =
        Pager(PagingConfig(pageSize = 25)) {
            // The factory builds a new paging source on each call, sharing the same stores, filter
            // and language cache.
            ArchivePagingSource(postDao, publicationDb.pageIndex(), collectionDao, filter, languageManager)
        }.flow

    /**
     * Records the page as downloaded, so the archive lists it offline.
     */
    override fun markDownloaded(pageId: Int) {
        // Adds the id to the page index that the paging source above is also given.
        publicationDb.pageIndex().addPage(pageId)
    }
}

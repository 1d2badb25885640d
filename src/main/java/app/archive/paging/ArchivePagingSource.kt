/*
 * Serves archive items to the Paging library in pages of 25, keyed by a zero-based page index and
 * loaded forward only. Each load gets rows from archiveDao: savePostContent with a limit and
 * offset when offline mode is on, and savePostSection with only an offset otherwise. Regular rows
 * become Publications, each collection is reduced to its first Publication, and the merged list is
 * sorted. Each item is marked completed through offlinePostDao, and an empty result ends paging.
 */
package app.archive.paging

import androidx.activity.PublicationMapper
import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.content2.CollectionQueries
import app.content2.PageExistence
import app.content2.PostContentHandler
import app.language2.LanguageCache
import archive2.ArchiveItem
import archive2.ArchiveSearchFilter
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.data.generated.isCollectionItem
import org.torvitia.lifeline.data.generated.v4.content.other.CollectionWithChildren

class ArchivePagingSource (
  private val archiveDao: PostContentHandler,
  private val offlinePostDao: PageExistence,
  private val collectionDao: CollectionQueries,
  filter: ArchiveSearchFilter,
  private val languageManager: LanguageCache): PagingSource<Int, ArchiveItem>() {

  /**
   * Both filter settings are read once here, so a changed filter only takes effect in a new
   * source.
   */
  private val filterEnabled = filter.isOfflineModeOn
  private val categoryFilter = filter.categoryFilter.toCategoryFilter()
  /**
   * load always sets prevKey to null, so the key comes from nextKey minus one. An anchor in the
   * page loaded with key 3 (nextKey 4) refreshes from 3. The last page has no nextKey, which gives
   * null and a restart from page 0.
   */
  override fun getRefreshKey(state: PagingState<Int, ArchiveItem>): Int? {
    return state.anchorPosition?.let { anchorPosition ->
      state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
      ?: state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
    }
  }
  override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ArchiveItem> {
    return try {
      val page = params.key ?: 0
      val numPerPage = 25
      // For example, page 2 starts at row 50.
      val offset = (page * numPerPage)
      if (filterEnabled) {
        archiveDao.savePostContent(numPerPage, offset, languageManager.getContentLanguage(), categoryFilter)
      } else {
        archiveDao.savePostSection(offset, languageManager.getContentLanguage(), categoryFilter)
      }.let {
        // An empty query result returns a page with no nextKey, which stops further loads.
        if (it.isNotEmpty()) {
          val regularPublications = ArrayList<Publication>()
          val collectionChildren = ArrayList<CollectionWithChildren>()
          // Split our items based on if regular or collection
          val pagePublications = it.filter { item ->
            (item.category != ContentCategory.collection)
          }.mapNotNull { item ->
            archiveDao.getCollectionContent(item.pageId, languageManager.getContentLanguage())?.let { content ->
              PublicationMapper.fromPost(content)
            }
          }
          regularPublications.addAll(pagePublications)
          val collections = it.filter { item ->
            (item.category == ContentCategory.collection)
          }.mapNotNull {
            collectionDao.getCollectionWithChildren(it.pageId, languageManager.getContentLanguage())
          }
          collectionChildren.addAll(collections)

          // Collapse each collection to its first Publication.
          val collectionItems = collectionChildren.mapNotNull { item ->
            PublicationMapper.fromCollection(item).firstOrNull()
          }
          // Combine both regular and collection items into one list
          val publications = ArrayList<Publication>().apply {
            addAll(regularPublications)
            addAll(collectionItems)
          }
          // Sorting uses Publication's own ordering and applies within this page only, not across
          // pages.
          publications.sort()
          // itemsBefore and itemsAfter of Int.MIN_VALUE tell Paging that the counts are unknown.
          LoadResult.Page(
            publications.map {
              ArchiveItem().apply {
                // A collection item is checked under its parent collection's page id when that id
                // is set.
                val pageId = if (it.isCollectionItem()) it.collection?.pageid?: it.pageid else it.pageid
                publication = it
                completed = offlinePostDao.isPagePresent(pageId)
              }
            },
            prevKey = null, // Only paging forward.
            nextKey = page + 1,
            itemsBefore = Int.MIN_VALUE,
            itemsAfter = Int.MIN_VALUE
          )
        } else {
          LoadResult.Page(
            data = emptyList(),
            prevKey = null,
            nextKey = null,
            itemsBefore = Int.MIN_VALUE,
            itemsAfter = Int.MIN_VALUE
          )
        }
      }
    } catch (e: Exception) {
      // Any exception from the queries or the mapping is returned as a load error rather than
      // thrown.
      LoadResult.Error(e)
    }
  }

}

package app.content2

import app.query.Queries
import app.database2.AppDatabase
import org.torvitia.lifeline.data.generated.v4.content.Asset
import org.torvitia.lifeline.data.generated.v4.content.Contents
import org.torvitia.lifeline.data.generated.v4.content.Notification
import org.torvitia.lifeline.data.generated.v4.content.PostContent
import org.torvitia.lifeline.data.generated.v4.content.other.ChildPostListing
import org.torvitia.lifeline.data.generated.v4.content.other.CollectionContent
import org.torvitia.lifeline.data.generated.v4.content.other.CollectionWithChildren
import org.torvitia.lifeline.data.generated.v4.content.video.VideoMetadata
import org.torvitia.lifeline.data.ContentCategory.collection
import app.scope.AppScope

/**
 * Stores collections and their assets, video metadata, notifications and child links across
 * several tables keyed by page id.
 */
class CollectionRepository(
    database: AppDatabase,
    internal val errorLogger: AppScope
) : CollectionQueries {

    internal val database: Queries = database

    /**
     * Returns null when the page has no row, so callers can substitute empty url and hash.
     */
    private fun findContents(pageId: Int): Contents? {
        val result = database.byPageIdWithMetadataQuery.selectByPageId(pageId.toLong()).executeAsOneOrNull()
        return if (result != null) {
            Contents(
                Content = result.content,
                Summary = result.summary
            )
        } else null
    }

    /**
     * Writes one collection and its dependent rows; called inside the caller's transaction, so
     * nothing here opens one.
     */
    internal fun insertCollection(collection: CollectionContent, languageCode: String) {
        database.postVersioningForLanguageQuery.insertPublication(
            pageId = collection.PageId.toLong(),
            collectionItem = collection.CollectionItem.toLong(),
            masterPageId = collection.MasterPageId.toLong(),
            categoryId = collection.CategoryId.toLong(),
            contentCategoryId = collection.ContentCategoryId.toLong(),
            lifelineType = collection.LifelineType.toLong(),
            publishStatus = collection.PublishStatus.toLong(),
            expireDate = collection.ExpireDate,
            publishDate = collection.PublishDate,
            title = collection.Title,
            fileHash = collection.FileHash,
            vgrLanguageCode = languageCode,
            useLocalTimezone = collection.UseLocalTime
        )

        // One content row per asset; any video renditions are written as separate metadata rows
        // tied by maid.
        collection.Assets.forEach { asset ->
            database.contentForPageIdQuery.insert(
                maid = asset.Maid.toLong(),
                pageId = collection.PageId.toLong(),
                digitalAssetUrl = asset.DigitalAssetUrl,
                container = asset.Container,
                fileName = asset.FileName,
                multimediaTags = asset.MultimediaTags,
                sortOrder = asset.SortOrder.toLong(),
                type = asset.Type.toLong(),
            )

            // Null metadata means a non-video asset, so no metadata rows are written.
            asset.VideoMetadata?.forEach { videoData ->
                database.allContentForLanguageAndCategoryListQuery.insert(
                    FileName = videoData.FileName,
                    Height = videoData.Height.toLong(),
                    MetaDataId = videoData.MetaDataId,
                    Maid = videoData.Maid,
                    DateCreated = videoData.DateCreated,
                    Size = videoData.Size,
                    Width = videoData.Width.toLong(),
                    BitRate = videoData.BitRate.toLong(),
                    TargetBitRate = videoData.TargetBitRate.toLong(),
                )
            }
        }

        // A notification row is written only when present; reads fall back to an all-empty
        // notification otherwise.
        if (collection.Notification != null) {
            database.pagedPostKeysQuery.insertNotification(
                pageId = collection.PageId.toLong(),
                androidSound = collection.Notification.AndroidSound,
                content = collection.Notification.Content,
                title = collection.Notification.Title,
            )
        }
        // Each child is linked to the parent page id together with its file hash.
        collection.Children.forEach { childPostListing ->
            database.pagedPostMetadataQuery.insert(
                pageId = childPostListing.PageId.toLong(),
                fileHash = childPostListing.FileHash,
                collectionPageId = collection.PageId.toLong()
            )
        }
    }

    /**
     * All reads run in one transaction so collections and their child posts are seen consistently.
     */
    override fun getCollectionsWithChildren(vgrLanguageCode: String): List<CollectionWithChildren> {
        return database.transactionWithResult {
            loadCollections(vgrLanguageCode = vgrLanguageCode).map { content ->
                CollectionWithChildren(
                    collection = content,
                    childPosts = ArrayList(
                        database.pagedPostMetadataQuery.getByCollectionPageId(content.PageId.toLong()).executeAsList().mapNotNull {
                            // A child link whose post row is missing yields null and is dropped by
                            // mapNotNull.
                            val post = database.postVersioningForLanguageQuery.selectContentByPageId(it.pageId).executeAsOneOrNull()
                            val id = post?.pageId?.toInt()
                            if (id != null) {
                                PostContent(
                                    Assets = getAssets(pageId = id),
                                    CategoryId = post.categoryId.toInt(),
                                    CollectionItem = post.collectionItem.toInt(),
                                    ContentCategoryId = post.contentCategoryId.toInt(),
                                    Contents = findContents(pageId = id) ?: Contents(
                                        Content = "",
                                        Summary = ""
                                    ),
                                    ExpireDate = post.expireDate,
                                    MasterPageId = post.masterPageId.toInt(),
                                    Notification = getNotification(pageId = id),
                                    PageId = id,
                                    PublishStatus = post.publishStatus.toInt(),
                                    LifelineType = post.lifelineType.toInt(),
                                    PublishDate = post.publishDate,
                                    Title = post.title,
                                    UseLocalTime = post.useLocalTime
                                )
                            } else null
                        })
                )
            }
        }
    }

    /**
     * Inserts run in one transaction; per-item failures are logged inside the task rather than
     * rolling everything back.
     */
    override fun saveCollections(vgrLanguageCode: String, contentList: List<CollectionContent>) {
        return database.transaction {
            CollectionInsertTask(contents = contentList, repository = this@CollectionRepository, languageCode = vgrLanguageCode)
                .invoke(transaction = this)
        }
    }

    /**
     * Only rows in the collection category for this language are returned; an empty result gives
     * an empty list.
     */
    override fun loadCollections(vgrLanguageCode: String): ArrayList<CollectionContent> {
        return database.postVersioningForLanguageQuery
            .selectAllContentForCategories(vgrLanguageCode = vgrLanguageCode, categoryIds = listOf(collection.id.toLong()))
            .executeAsList()
            .mapTo(arrayListOf()) {
                // Each row triggers separate asset, child and notification queries, so cost grows
                // with the number of collections.
                CollectionContent(
                    Assets = getAssets(pageId = it.pageId.toInt()),
                    CategoryId = it.categoryId.toInt(),
                    Children = getChildPosts(it.pageId.toInt()),
                    CollectionItem = it.collectionItem.toInt(),
                    ContentCategoryId = it.contentCategoryId.toInt(),
                    ExpireDate = it.expireDate,
                    MasterPageId = it.masterPageId.toInt(),
                    Notification = getNotification(it.pageId.toInt()),
                    PageId = it.pageId.toInt(),
                    PublishStatus = it.publishStatus.toInt(),
                    LifelineType = it.lifelineType.toInt(),
                    FileHash = it.fileHash,
                    PublishDate = it.publishDate,
                    Title = it.title,
                    UseLocalTime = it.useLocalTime,
                )
            }
    }

    /**
     * Deletions for all page ids commit together or not at all.
     */
    override fun deleteCollections(vgrLanguageCode: String, pageIds: ArrayList<Int>) {
        return database.transaction {
            CollectionDeleteTask(pageIds, this@CollectionRepository)(transaction = this)
        }
    }

    /**
     * Same shape as the list version, for a single page id; returns null when no row exists.
     */
    override fun getCollectionWithChildren(pageId: Int, languageCode: String): CollectionWithChildren? {
        return database.transactionWithResult {
            // The language code is not used in this lookup; the row is selected by page id alone.
            database.postVersioningForLanguageQuery.selectContentByPageId(pageId.toLong()).executeAsOneOrNull()?.let {
                CollectionContent(
                    Assets = getAssets(pageId),
                    CategoryId = it.categoryId.toInt(),
                    Children = getChildPosts(pageId),
                    CollectionItem = it.collectionItem.toInt(),
                    ContentCategoryId = it.contentCategoryId.toInt(),
                    ExpireDate = it.expireDate,
                    MasterPageId = it.masterPageId.toInt(),
                    Notification = getNotification(pageId),
                    PageId = pageId,
                    PublishStatus = it.publishStatus.toInt(),
                    LifelineType = it.lifelineType.toInt(),
                    FileHash = it.fileHash,
                    PublishDate = it.publishDate,
                    Title = it.title,
                    UseLocalTime = it.useLocalTime,
                )
            }?.let { content ->
                CollectionWithChildren(
                    collection = content,
                    childPosts = ArrayList(
                        database.pagedPostMetadataQuery.getByCollectionPageId(content.PageId.toLong()).executeAsList().mapNotNull {
                            // Missing child posts are skipped, so the result can hold fewer posts
                            // than there are links.
                            val post = database.postVersioningForLanguageQuery.selectContentByPageId(it.pageId).executeAsOneOrNull()
                            val id = post?.pageId?.toInt()
                            if (id != null) {
                                PostContent(
                                    Assets = getAssets(pageId = id),
                                    CategoryId = post.categoryId.toInt(),
                                    CollectionItem = post.collectionItem.toInt(),
                                    ContentCategoryId = post.contentCategoryId.toInt(),
                                    Contents = findContents(pageId = id) ?: Contents(
                                        Content = "",
                                        Summary = ""
                                    ),
                                    ExpireDate = post.expireDate,
                                    MasterPageId = post.masterPageId.toInt(),
                                    Notification = getNotification(pageId = id),
                                    PageId = id,
                                    PublishStatus = post.publishStatus.toInt(),
                                    LifelineType = post.lifelineType.toInt(),
                                    PublishDate = post.publishDate,
                                    Title = post.title,
                                    UseLocalTime = post.useLocalTime
                                )
                            } else null
                        })
                )
            }
        }
    }

    /**
     * Not wrapped in a transaction, unlike getCollectionWithChildren.
     */
    override fun getCollectionContent(pageId: Int, vgrLanguageCode: String): CollectionContent? {
        return database.postVersioningForLanguageQuery.selectContentByPageId(pageId = pageId.toLong()).executeAsOneOrNull()?.let {
            CollectionContent(
                Assets = getAssets(pageId),
                CategoryId = it.categoryId.toInt(),
                Children = getChildPosts(pageId),
                CollectionItem = it.collectionItem.toInt(),
                ContentCategoryId = it.contentCategoryId.toInt(),
                ExpireDate = it.expireDate,
                MasterPageId = it.masterPageId.toInt(),
                Notification = getNotification(pageId),
                PageId = pageId,
                PublishStatus = it.publishStatus.toInt(),
                LifelineType = it.lifelineType.toInt(),
                FileHash = it.fileHash,
                PublishDate = it.publishDate,
                Title = it.title,
                UseLocalTime = it.useLocalTime,
            )
        }
    }

    /**
     * Counts the collection rows of this language.
     */
    override fun getCollectionCount(vgrLanguageCode: String): Long {
        return database.postVersioningForLanguageQuery.selectAllContentForCategories(vgrLanguageCode, listOf(collection.id.toLong())).executeAsList().size.toLong()
    }

    /**
     * Removes the page's rows from each per-page table; child link rows are cleared separately by
     * the caller.
     */
    internal fun deletePage(pageId: Int) {
        database.postVersioningForLanguageQuery.deleteByPageId(pageId = pageId.toLong())
        database.contentForPageIdQuery.deleteByPageId(pageId = pageId.toLong())
        database.pagedPostKeysQuery.deleteForPage(pageId = pageId.toLong())
        database.byPageIdWithMetadataQuery.deleteByPageId(PageId = pageId.toLong())
    }

    /**
     * Rows come from a join, so an asset with three renditions appears in three rows sharing one
     * maid.
     */
    internal fun getAssets(pageId: Int): ArrayList<Asset> {
        return database.contentForPageIdQuery.getByPageIdWithMetadata(pageId.toLong()).executeAsList()
            // one row per asset and video rendition, so rows are grouped back by the asset's maid
            .groupBy { it.maid }.mapNotNull { entry ->
                val first = entry.value.firstOrNull()
                if (first != null) {
                    Asset(
                        DigitalAssetUrl = first.digitalAssetUrl,
                        Container = first.container,
                        FileName = first.assetFileName,
                        Maid = first.maid.toInt(),
                        MultimediaTags = first.multimediaTags,
                        SortOrder = first.sortOrder.toInt(),
                        Type = first.type.toInt(),
                        PageId = first.pageId.toInt(),
                        VideoMetadata = entry.value.mapNotNull {
                            // Video metadata is built only when the group's first row has a bit
                            // rate; the non-null assertions assume every other rendition column is
                            // then filled too.
                            if (first.bitRate != null) VideoMetadata(
                                BitRate = it.bitRate!!.toInt(),
                                FileName = it.videoFileName!!,
                                Height = it.height!!.toInt(),
                                Maid = it.maid,
                                MetaDataId = it.metaDataId!!,
                                DateCreated = it.dateCreated!!,
                                Size = it.size!!,
                                Width = it.width!!.toInt(),
                                TargetBitRate = it.targetBitRate!!.toInt()
                            )
                            else null
                        }
                    )
                } else null
            }.toCollection(ArrayList())
    }

    /**
     * Empty list when the page has no children.
     */
    internal fun getChildPosts(pageId: Int): ArrayList<ChildPostListing> {
        return ArrayList(
            database.pagedPostMetadataQuery.getByCollectionPageId(pageId.toLong()).executeAsList()
                .map { ChildPostListing(PageId = it.pageId.toInt(), FileHash = it.fileHash) })
    }

    /**
     * Never returns null: a missing row gives a notification with empty content, title and sound.
     */
    internal fun getNotification(pageId: Int): Notification {
        return database.pagedPostKeysQuery.selectForPageId(pageId = pageId.toLong()).executeAsOneOrNull()?.let { notification ->
            Notification(
                Content = notification.content,
                Title = notification.title,
                AndroidSound = notification.androidSound
            )
        } ?: Notification(Content = "", Title = "", AndroidSound = "")
    }
}

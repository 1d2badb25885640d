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
import logging.AppScope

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
        val result = database.getByPageIdWithMetadataQuery().getByPageId(pageId.toLong()).executeAsOneOrNull()
        return if (result != null) {
            Contents(
                postFileUrl = result.contentUrl,
                postFileHash = result.contentSignature
            )
        } else null
    }

    /**
     * Writes one collection and its dependent rows; called inside the caller's transaction, so
     * nothing here opens one.
     */
    internal fun insertCollection(collection: CollectionContent, languageCode: String) {
        // Title and local-time flag are stored in the publishDateOverride and adultOverride
        // columns; the read paths map them back the same way.
        database.getPostVersioningForLanguageQuery().insertPublication(
            pageId = collection.pageId.toLong(),
            masterCategoryId = collection.collectionItem.toLong(),
            masterPageId = collection.masterPageId.toLong(),
            categoryId = collection.categoryId.toLong(),
            contentCategoryId = collection.contentCategoryId.toLong(),
            lifelineType = collection.lifelineType.toLong(),
            publishStatus = collection.publishStatus,
            expireDate = collection.expireDate,
            publishDate = collection.publishDate,
            publishDateOverride = collection.title,
            contentSignature = collection.fileHash,
            languageCode = languageCode,
            adultOverride = collection.useLocalTime
        )

        // One content row per asset; any video renditions are written as separate metadata rows
        // tied by maid.
        collection.assets.forEach { asset ->
            database.getContentForPageIdQuery().insertContent(
                maid = asset.maid,
                pageId = collection.pageId,
                digitalAssetUrl = asset.digitalAssetUrl,
                container = asset.container,
                assetFileName = asset.fileName,
                multimediaTags = asset.multimediaTags,
                sortOrder = asset.sortOrder,
                type = asset.type,
            )

            // Null metadata means a non-video asset, so no metadata rows are written.
            asset.videoMetadata?.forEach { videoData ->
                database.getPagedPostMetadataQuery().insertMetadata(
                    fileName = videoData.fileName,
                    height = videoData.height,
                    metaDataId = videoData.metaDataId,
                    maid = videoData.maid,
                    dateCreated = videoData.dateCreated,
                    size = videoData.size,
                    width = videoData.width,
                    bitRate = videoData.bitRate,
                    targetBitRate = videoData.targetBitRate,
                )
            }
        }

        // A notification row is written only when present; reads fall back to an all-empty
        // notification otherwise.
        if (collection.notification != null) {
            database.getForPageIdQuery().insertNotification(
                pageId = collection.pageId.toLong(),
                androidSound = collection.notification.androidSound,
                content = collection.notification.content,
                title = collection.notification.title,
            )
        }
        // Each child is linked to the parent page id together with its file hash.
        collection.children.forEach { childPostListing ->
            database.getPagedPostKeysQuery().insertChild(
                childPageId = childPostListing.pageId.toLong(),
                childSignature = childPostListing.fileHash,
                parentPageId = collection.pageId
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
                    posts = ArrayList(
                        database.getPagedPostKeysQuery().getByPageId(content.pageId.toLong()).executeAsList().mapNotNull {
                            // A child link whose post row is missing yields null and is dropped by
                            // mapNotNull.
                            val post = database.getPostVersioningForLanguageQuery().selectContentByPageId(it.pageId).executeAsOneOrNull()
                            val id = post?.pageId?.toInt()
                            if (id != null) {
                                PostContent(
                                    assets = getAssets(pageId = id),
                                    categoryId = post.categoryId.toInt(),
                                    collectionItem = post.masterCategoryId.toInt(),
                                    contentCategoryId = post.sourceCollectionId.toInt(),
                                    contents = findContents(pageId = id) ?: Contents(
                                        postFileUrl = "",
                                        postFileHash = ""
                                    ),
                                    expireDate = post.expireDate,
                                    masterPageId = post.masterPageId.toInt(),
                                    notification = getNotification(pageId = id),
                                    pageId = id,
                                    publishStatus = post.publishStatus.toInt(),
                                    lifelineType = post.postTypeOverride.toInt(),
                                    publishDate = post.publishDate,
                                    title = post.publishDateOverride,
                                    useLocalTime = post.adultOverride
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
        return database.getPostVersioningForLanguageQuery()
            .getAllContentForLanguageAndCategoryList(language = vgrLanguageCode, categoryIds = listOf(collection.id.toLong()))
            .executeAsList()
            .mapTo(arrayListOf()) {
                // Each row triggers separate asset, child and notification queries, so cost grows
                // with the number of collections.
                CollectionContent(
                    assets = getAssets(pageId = it.contentId.toInt()),
                    categoryId = it.categoryId.toInt(),
                    children = getChildPosts(it.contentId.toInt()),
                    collectionItem = it.masterCategoryId.toInt(),
                    contentCategoryId = it.sourceCollectionId.toInt(),
                    expireDate = it.expireDate,
                    masterPageId = it.masterPageId.toInt(),
                    notification = getNotification(it.contentId.toInt()),
                    pageId = it.contentId.toInt(),
                    publishStatus = it.publishStatus.toInt(),
                    lifelineType = it.postTypeOverride.toInt(),
                    fileHash = it.contentSignature,
                    publishDate = it.publishDate,
                    title = it.publishDateOverride,
                    useLocalTime = it.adultOverride,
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
            database.getPostVersioningForLanguageQuery().selectContentByPageId(pageId.toLong()).executeAsOneOrNull()?.let {
                CollectionContent(
                    assets = getAssets(pageId),
                    categoryId = it.categoryId.toInt(),
                    children = getChildPosts(pageId),
                    collectionItem = it.masterCategoryId.toInt(),
                    contentCategoryId = it.sourceCollectionId.toInt(),
                    expireDate = it.expireDate,
                    masterPageId = it.masterPageId.toInt(),
                    notification = getNotification(pageId),
                    pageId = pageId,
                    publishStatus = it.publishStatus.toInt(),
                    lifelineType = it.postTypeOverride.toInt(),
                    fileHash = it.contentSignature,
                    publishDate = it.publishDate,
                    title = it.publishDateOverride,
                    useLocalTime = it.adultOverride,
                )
            }?.let { content ->
                CollectionWithChildren(
                    collection = content,
                    posts = ArrayList(
                        database.getPagedPostKeysQuery().getByPageId(content.pageId.toLong()).executeAsList().mapNotNull {
                            // Missing child posts are skipped, so the result can hold fewer posts
                            // than there are links.
                            val post = database.getPostVersioningForLanguageQuery().selectContentByPageId(it.pageId).executeAsOneOrNull()
                            val id = post?.pageId?.toInt()
                            if (id != null) {
                                PostContent(
                                    assets = getAssets(pageId = id),
                                    categoryId = post.categoryId.toInt(),
                                    collectionItem = post.masterCategoryId.toInt(),
                                    contentCategoryId = post.sourceCollectionId.toInt(),
                                    contents = findContents(pageId = id) ?: Contents(
                                        postFileUrl = "",
                                        postFileHash = ""
                                    ),
                                    expireDate = post.expireDate,
                                    masterPageId = post.masterPageId.toInt(),
                                    notification = getNotification(pageId = id),
                                    pageId = id,
                                    publishStatus = post.publishStatus.toInt(),
                                    lifelineType = post.postTypeOverride.toInt(),
                                    publishDate = post.publishDate,
                                    title = post.publishDateOverride,
                                    useLocalTime = post.adultOverride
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
        return database.getPostVersioningForLanguageQuery().selectContentByPageId(pageId = pageId.toLong()).executeAsOneOrNull()?.let {
            CollectionContent(
                assets = getAssets(pageId),
                categoryId = it.categoryId.toInt(),
                children = getChildPosts(pageId),
                collectionItem = it.masterCategoryId.toInt(),
                contentCategoryId = it.sourceCollectionId.toInt(),
                expireDate = it.expireDate,
                masterPageId = it.masterPageId.toInt(),
                notification = getNotification(pageId),
                pageId = pageId,
                publishStatus = it.publishStatus.toInt(),
                lifelineType = it.postTypeOverride.toInt(),
                fileHash = it.contentSignature,
                publishDate = it.publishDate,
                title = it.publishDateOverride,
                useLocalTime = it.adultOverride,
            )
        }
    }

    /**
     * Falls back to 0 when the count query returns no row.
     */
    override fun getCollectionCount(vgrLanguageCode: String): Long {
        return database.getPostVersioningForLanguageQuery().getTotalFilteredByLanguage(collection.id.toLong(), vgrLanguageCode).executeAsOneOrNull() ?: 0
    }

    /**
     * Removes the page's rows from each per-page table; child link rows are cleared separately by
     * the caller.
     */
    internal fun deletePage(pageId: Int) {
        database.getPostVersioningForLanguageQuery().deleteByPageId(pageId = pageId.toLong())
        database.getContentForPageIdQuery().deleteByPageId(pageId = pageId.toLong())
        database.getForPageIdQuery().deleteByPageId(pageId = pageId.toLong())
        database.getByPageIdWithMetadataQuery().deleteByPageId(pageId = pageId.toLong())
    }

    /**
     * Rows come from a join, so an asset with three renditions appears in three rows sharing one
     * maid.
     */
    internal fun getAssets(pageId: Int): ArrayList<Asset> {
        return database.getContentForPageIdQuery().getForPageId(pageId.toLong()).executeAsList()
            // one row per asset and video rendition, so rows are grouped back by the asset's maid
            .groupBy { it.maid }.mapNotNull { entry ->
                val first = entry.value.firstOrNull()
                if (first != null) {
                    Asset(
                        digitalAssetUrl = first.digitalAssetUrl,
                        container = first.container,
                        fileName = first.assetFileName,
                        maid = first.maid.toInt(),
                        multimediaTags = first.multimediaTags,
                        sortOrder = first.sortOrder.toInt(),
                        type = first.type.toInt(),
                        pageId = first.pageId.toInt(),
                        videoMetadata = entry.value.mapNotNull {
                            // Video metadata is built only when the group's first row has a bit
                            // rate; the non-null assertions assume every other rendition column is
                            // then filled too.
                            if (first.bitRate != null) VideoMetadata(
                                bitRate = it.bitRate!!.toInt(),
                                fileName = it.videoFileName!!,
                                height = it.height!!.toInt(),
                                maid = it.maid,
                                metaDataId = it.metaDataId!!,
                                dateCreated = it.dateCreated!!,
                                size = it.size!!,
                                width = it.width!!.toInt(),
                                targetBitRate = it.targetBitRate!!.toInt()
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
            database.getPagedPostKeysQuery().getByPageId(pageId.toLong()).executeAsList()
                .map { ChildPostListing(pageId = it.pageId.toInt(), fileHash = it.fileHash) })
    }

    /**
     * Never returns null: a missing row gives a notification with empty content, title and sound.
     */
    internal fun getNotification(pageId: Int): Notification {
        return database.getForPageIdQuery().selectByPageId(pageId = pageId.toLong()).executeAsOneOrNull()?.let { notification ->
            Notification(
                content = notification.content,
                title = notification.title,
                androidSound = notification.androidSound
            )
        } ?: Notification(content = "", title = "", androidSound = "")
    }
}

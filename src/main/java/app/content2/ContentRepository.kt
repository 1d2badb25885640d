package app.content2

import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.database2.AppDatabase
import model.ContentFilterItem
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.generated.v4.content.Asset
import org.torvitia.lifeline.data.generated.v4.content.Contents
import org.torvitia.lifeline.data.generated.v4.content.Notification
import org.torvitia.lifeline.data.generated.v4.content.PostContent
import org.torvitia.lifeline.data.generated.v4.content.video.VideoMetadata
import org.torvitia.lifeline.data.generated.v4.manifest.PostListing
import scope.AppScope
import storage.AppDatabaseImpl

class ContentRepository constructor(
    database: AppDatabaseImpl,
    val scope: AppScope
) : PostContentHandler {

    val database: AppDatabase = database

    override fun listPostContents(vgrLanguageCode: String): ArrayList<PostListing> {
        return database.publicationQueries()
            .selectPostVersioning(vgrLanguageCode)
            .b()
            .map {
                // The cast only succeeds when map returns an ArrayList, which the standard library
                // does today but does not promise.
                PostListing(it.fileHash, it.pageId.toInt(), it.categoryId.toInt())
            } as ArrayList
    }

    override fun savePostContent(
        savePageIdCursorKey: Int,
        filterPageIdCursors: Int,
        vgrLanguageCode: String,
        filter: List<ContentCategory>
    ): ArrayList<ContentFilterItem> {
        val keys = database.publicationQueries()
            .selectPagedPostKeysOffline(
                vgrLanguageCode,
                filter.map { it.id.toLong() },
                savePageIdCursorKey.toLong(),
                filterPageIdCursors.toLong()
            )
            .b()
            .map {
                // Category codes that forCode does not recognize fall back to
                // ContentCategory.other instead of dropping the item.
                ContentFilterItem(
                    it.pageId.toInt(),
                    ContentCategory.forCode(it.contentCategoryId.toInt())
                        ?: ContentCategory.other
                )
            }
        return keys as ArrayList
    }

    /**
     * Only the eight listed categories are loaded; rows in any other category for the language are
     * left out.
     */
    override fun loadCollections(vgrLanguageCode: String): ArrayList<PostContent> {
        val allContentForLanguageAndCategoryList =
            database.publicationQueries().selectAllContentForCategories(
                vgrLanguageCode,
                listOf(
                    ContentCategory.twentyFourHourVideo.id.toLong(),
                    ContentCategory.twentyFourHourAudio.id.toLong(),
                    ContentCategory.twentyFourHourImage.id.toLong(),
                    ContentCategory.textOnly.id.toLong(),
                    ContentCategory.audio.id.toLong(),
                    ContentCategory.podcast.id.toLong(),
                    ContentCategory.video.id.toLong(),
                    ContentCategory.otherWallpaper.id.toLong()
                )
            ).b()
        return allContentForLanguageAndCategoryList.map {
            val pageId = it.pageId.toInt()
            val assets = loadAssets(pageId)
            val notification = loadNotification(pageId)
            // Missing contents become an empty Contents and a missing notification becomes an
            // empty Notification, so callers get non-null values; fileHash is not passed here,
            // unlike in getCollectionContent.
            PostContent(
                assets,
                it.categoryId.toInt(),
                it.collectionItem.toInt(),
                it.contentCategoryId.toInt(),
                loadContents(pageId) ?: Contents("", ""),
                it.expireDate,
                it.lifelineType.toInt(),
                it.masterPageId.toInt(),
                notification,
                pageId,
                it.publishDate,
                it.publishStatus.toInt(),
                it.title,
                it.useLocalTime
            )
        } as ArrayList<PostContent>
    }

    override fun saveCollections(vgrLanguageCode: String, contentList: List<PostContent>) {
        // All saves run inside one database transaction built from this repository and the
        // language code.
        database.runTransaction(
            PostSaveTransaction(
                contentList = contentList,
                presenter = this,
                vgrLanguageCode = vgrLanguageCode
            ),
            false
        )
    }

    override fun deleteCollections(vgrLanguageCode: String, contentList: ArrayList<PostContent>) {
        contentList.size
        database.runTransaction(PostDeleteTransaction(contentList, this), false)
    }

    /**
     * The lookup uses pageId alone; vgrLanguageCode is not part of the query.
     */
    override fun getCollectionContent(pageId: Int, vgrLanguageCode: String): PostContent? {
        val queryContent = database.publicationQueries()
            .selectContentByPageId(pageId.toLong())
            .c()

        return queryContent?.let {
            PostContent(
                loadAssets(pageId),
                it.categoryId.toInt(),
                it.collectionItem.toInt(),
                it.contentCategoryId.toInt(),
                loadContents(pageId) ?: Contents("", ""),
                it.expireDate,
                it.lifelineType.toInt(),
                it.masterPageId.toInt(),
                loadNotification(pageId),
                it.pageId.toInt(),
                it.publishDate,
                it.publishStatus.toInt(),
                it.title,
                it.useLocalTime,
                it.fileHash
            )
        }
    }


    override fun getCollectionCount(vgrLanguageCode: String): Long {
        // A null count is reported as 0.
        return database.publicationQueries()
            .countContentForLanguage(vgrLanguageCode)
            .c() ?: 0L
    }

    override fun savePostSection(
        filterPageIdCursor: Int,
        vgrLanguageCode: String,
        filter: List<ContentCategory>
    ): ArrayList<ContentFilterItem> {
        // The page size is fixed at 25 rows, starting after filterPageIdCursor.
        val keys = database.publicationQueries()
            .selectPagedPostKeys(
                vgrLanguageCode,
                filter.map { it.id.toLong() },
                25L,
                filterPageIdCursor.toLong()
            )
            .b()
            .map {
                ContentFilterItem(
                    it.pageId.toInt(),
                    ContentCategory.forCode(it.contentCategoryId.toInt())
                        ?: ContentCategory.other
                )
            }
        return keys as ArrayList
    }


    /**
     * A page with no notification row gets a Notification with three empty strings instead of
     * null.
     */
    private fun loadNotification(pageId: Int): Notification = database
        .notificationQueries()
        .selectNotification(pageId.toLong())
        .c()?.let {
            Notification(it.androidSound, it.content, it.title)
        } ?: Notification("", "", "")

    /**
     * Returns null when the page has no contents row; callers substitute an empty Contents.
     */
    private fun loadContents(pageId: Int): Contents? = database
        .contentsQueries()
        .selectContents(pageId.toLong())
        .c()?.let {
            Contents(it.content, it.summary)
        }

    /**
     * Rows are grouped by maid, so each asset comes out once even when a join repeats it for every
     * metadata row; grouping keeps the order in which each maid first appears.
     */
    private fun loadAssets(pageId: Int): ArrayList<Asset> {
        return database.assetQueries().selectAssets(pageId.toLong()).b()
            .groupBy { it.maid }
            .mapNotNullTo(ArrayList<Asset>()) {
                it.value.firstOrNull()?.let { firstObject ->
                    val videoMetaDatas = ArrayList<VideoMetadata>()
                    for (objectWithMetadata in it.value) {
                        // The joined video columns are only read when the first row of the asset carries them
                        val videoMetadata = if (firstObject.bitRate != null) {
                            VideoMetadata(
                                objectWithMetadata.bitRate!!.toInt(),
                                objectWithMetadata.dateCreated!!,
                                objectWithMetadata.fileName!!,
                                objectWithMetadata.height!!.toInt(),
                                objectWithMetadata.maid,
                                objectWithMetadata.metaDataId!!,
                                objectWithMetadata.size!!,
                                objectWithMetadata.targetBitRate!!.toInt(),
                                objectWithMetadata.width!!.toInt()
                            )
                        } else {
                            null
                        }
                        if (videoMetadata != null) {
                            videoMetaDatas.add(videoMetadata)
                        }
                    }
                    // Asset fields come from the first row only; later rows of the same maid add
                    // only video metadata.
                    Asset(
                        firstObject.container,
                        firstObject.digitalAssetUrl,
                        firstObject.assetFileName,
                        firstObject.maid.toInt(),
                        firstObject.multimediaTags,
                        firstObject.pageId.toInt(),
                        firstObject.sortOrder.toInt(),
                        firstObject.type.toInt(),
                        videoMetaDatas
                    )
                }
            }
    }

    companion object {
        /**
         * Posts whose masterPageId is 0 are skipped entirely, so nothing is written for them.
         */
        fun ContentRepository.saveContent(postContent: PostContent, vgrLanguageCode: String) {
            if (postContent.masterPageId != 0) {
                val databaseHelper = this.database
                try {
                    // The publication row is updated when the pageId already exists and inserted
                    // otherwise, so saving the same post twice gives one publication row.
                    val query1 =
                        databaseHelper.publicationQueries()
                            .selectContentByPageId(postContent.pageId.toLong()).c()

                    if (query1 != null) {
                        databaseHelper.publicationQueries().updatePublication(
                            masterPageId = postContent.masterPageId.toLong(),
                            collectionItem = postContent.collectionItem.toLong(),
                            categoryId = postContent.categoryId.toLong(),
                            contentCategoryId = postContent.contentCategoryId.toLong(),
                            lifelineType = postContent.lifelineType.toLong(),
                            publishStatus = postContent.publishStatus.toLong(),
                            pageId = postContent.pageId.toLong(),
                            expireDate = postContent.expireDate,
                            publishDate = postContent.publishDate,
                            title = postContent.title,
                            identifier = postContent.fileHash,
                            vgrLanguageCode = vgrLanguageCode,
                            useLocalTime = postContent.useLocalTime

                        )
                    } else {
                        databaseHelper.publicationQueries().insertPublication(
                            pageId = postContent.pageId.toLong(),
                            masterPageId = postContent.masterPageId.toLong(),
                            collectionItem = postContent.collectionItem.toLong(),
                            categoryId = postContent.categoryId.toLong(),
                            contentCategoryId = postContent.contentCategoryId.toLong(),
                            lifelineType = postContent.lifelineType.toLong(),
                            publishStatus = postContent.publishStatus.toLong(),
                            expireDate = postContent.expireDate,
                            publishDate = postContent.publishDate,
                            title = postContent.title,
                            identifier = postContent.fileHash,
                            vgrLanguageCode = vgrLanguageCode,
                            useLocalTime = postContent.useLocalTime

                        )
                    }

                    // Assets, video metadata, notification and contents are written with insert
                    // calls after the upsert, so whether a repeated save creates duplicate rows
                    // depends on those queries.
                    for (asset in postContent.assets) {
                        databaseHelper.assetQueries().insertAsset(
                            maid = asset.maid,
                            pageId = postContent.pageId.toLong(),
                            digitalAssetUrl = asset.digitalAssetUrl,
                            container = asset.container,
                            assetFileName = asset.fileName,
                            multimediaTags = asset.multimediaTags,
                            sortOrder = asset.sortOrder,
                            type = asset.type
                        )

                        asset.videoMetadata?.let { videoMetaDatas ->
                            for (videoMetadata in videoMetaDatas) {
                                databaseHelper.videoMetadataQueries().insertVideoMetadata(
                                    videoMetadata.metaDataId,
                                    videoMetadata.maid,
                                    videoMetadata.fileName,
                                    videoMetadata.dateCreated,
                                    videoMetadata.bitRate,
                                    videoMetadata.targetBitRate,
                                    videoMetadata.size,
                                    videoMetadata.width,
                                    videoMetadata.height
                                )
                            }
                        }
                    }

                    val notification = postContent.notification
                    if (notification != null) {
                        databaseHelper.notificationQueries().insertNotification(
                            pageId = postContent.pageId.toLong(),
                            androidSound = notification.androidSound,
                            content = notification.content,
                            title = notification.title
                        )
                    } else {
                        postContent.pageId
                    }

                    databaseHelper.contentsQueries().insertContents(
                        pageId = postContent.pageId.toLong(),
                        content = postContent.contents.content,
                        summary = postContent.contents.summary
                    )
                } catch (e: Exception) {
                    postContent.pageId
                    FirebaseCrashlytics.getInstance().recordException(
                        Throwable("PageId : ${postContent.pageId} : ${e.message}", e)
                    )
                }
            }
        }
    }
}

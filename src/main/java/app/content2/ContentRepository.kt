/*
 * Reads and writes post content for one language through the publication, asset, notification and
 * regular-contents queries of AppDatabase, turning rows into PostListing, ContentFilterItem and
 * PostContent objects. Full reads rebuild each PostContent by taking the publication row and then
 * querying its assets, notification and body by page id through loadAssets, loadNotification and
 * loadContents. Writes go through database.transaction with PostSaveTransaction or
 * PostDeleteTransaction, each given this repository. saveContent is the per-post write routine,
 * declared as an extension in the companion so it can reach the database property. The paging
 * methods return only page id and category keys, not full posts.
 */
package app.content2

import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.database2.AppDatabase
import app.scope.AppScope
import model.ContentFilterItem
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.generated.v4.content.Asset
import org.torvitia.lifeline.data.generated.v4.content.Contents
import org.torvitia.lifeline.data.generated.v4.content.Notification
import org.torvitia.lifeline.data.generated.v4.content.PostContent
import org.torvitia.lifeline.data.generated.v4.content.video.VideoMetadata
import org.torvitia.lifeline.data.generated.v4.manifest.PostListing

/**
 * Keeps no cached state beyond the database and scope, so every call reads the rows as they are at
 * that moment.
 */
class ContentRepository constructor(
    database: AppDatabase,
    val scope: AppScope
) : PostContentHandler {

    /**
     * Exposed as a property so the companion extension saveContent can reach the queries through
     * this.database.
     */
    val database: AppDatabase = database

    /**
     * Builds one PostListing per versioning row for the language, carrying the file hash with page
     * and category ids narrowed from Long to Int.
     */
    override fun listPostContents(vgrLanguageCode: String): ArrayList<PostListing> {
        return database.publicationQueries
            .selectPostVersioning(vgrLanguageCode)
            .executeAsList()
            .map {
                PostListing(it.fileHash, it.pageId.toInt(), it.categoryId.toInt())
            } as ArrayList
    }

    /**
     * Only reads: it selects page id and category keys from the offline paged query for the
     * language and the given categories, passing savePageIdCursorKey and filterPageIdCursors as
     * the two paging arguments.
     */
    override fun savePostContent(
        savePageIdCursorKey: Int,
        filterPageIdCursors: Int,
        vgrLanguageCode: String,
        filter: List<ContentCategory>
    ): ArrayList<ContentFilterItem> {
        val keys = database.publicationQueries
            .selectPagedPostKeysOffline(
                vgrLanguageCode,
                filter.mapTo(ArrayList()) { it.id.toLong() },
                savePageIdCursorKey.toLong(),
                filterPageIdCursors.toLong()
            )
            .executeAsList()
            .map {
                // A category code for which ContentCategory.forCode returns null falls back to
                // ContentCategory.other, so every row still yields an item instead of being
                // dropped.
                ContentFilterItem(
                    it.pageId.toInt(),
                    ContentCategory.forCode(it.categoryId.toInt())
                        ?: ContentCategory.other
                )
            }
        return keys as ArrayList
    }

    /**
     * Loads every stored post of the language whose category is among the eight listed, then
     * assembles each one into a PostContent with its assets, notification and body.
     */
    override fun loadCollections(vgrLanguageCode: String): ArrayList<PostContent> {
        val allContentForLanguageAndCategoryList =
            database.publicationQueries.selectAllContentForCategories(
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
            ).executeAsList()
        // Each row costs three more queries (assets, notification, contents), so n posts make 3n +
        // 1 queries; for 10 posts that is 31.
        return allContentForLanguageAndCategoryList.map {
            val pageId = it.pageId.toInt()
            val assets = loadAssets(pageId)
            val notification = loadNotification(pageId)
            // A missing body becomes Contents with two empty strings and loadNotification never
            // returns null, so neither field is null here; unlike getCollectionContent, no file
            // hash is passed.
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

    /**
     * Hands the whole list to one PostSaveTransaction inside database.transaction, passing this
     * repository and the language code on as languageCode.
     */
    override fun saveCollections(vgrLanguageCode: String, contentList: List<PostContent>) {
        database.transaction(
            false,
            PostSaveTransaction(
                contents = contentList,
                repository = this,
                languageCode = vgrLanguageCode
            )
        )
    }

    /**
     * The language code is not passed to PostDeleteTransaction; it receives only the page ids and
     * this repository.
     */
    override fun deleteCollections(vgrLanguageCode: String, pageIds: ArrayList<Int>) {
        database.transaction(false, PostDeleteTransaction(pageIds, this))
    }

    /**
     * Looks up the post by page id alone, so vgrLanguageCode plays no part in the query. Returns
     * null when no publication row exists, and executeAsOneOrNull throws if more than one row
     * matches. Otherwise it builds the post like loadCollections but also includes the stored file
     * hash.
     */
    override fun getCollectionContent(pageId: Int, vgrLanguageCode: String): PostContent? {
        val queryContent = database.publicationQueries
            .selectContentByPageId(pageId.toLong())
            .executeAsOneOrNull()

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


    /** 0 until content of the language (its install package) is stored here, then non-zero. */
    fun installTime(vgrLanguageCode: String): Long = getCollectionCount(vgrLanguageCode)

    /**
     * Counts the stored publication rows for the language and reads 0 when the query yields no
     * row; installTime returns this same count.
     */
    override fun getCollectionCount(vgrLanguageCode: String): Long {
        return database.publicationQueries
            .countContentForLanguage(vgrLanguageCode)
            .executeAsOneOrNull() ?: 0L
    }

    /**
     * Reads one page of keys for the language and categories from the paged query. It fixes 25 in
     * the third argument, where savePostContent passes savePageIdCursorKey, and uses
     * filterPageIdCursor as the last argument.
     */
    override fun savePostSection(
        filterPageIdCursor: Int,
        vgrLanguageCode: String,
        filter: List<ContentCategory>
    ): ArrayList<ContentFilterItem> {
        val keys = database.publicationQueries
            .selectPagedPostKeys(
                vgrLanguageCode,
                filter.mapTo(ArrayList()) { it.id.toLong() },
                25L,
                filterPageIdCursor.toLong()
            )
            .executeAsList()
            .map {
                ContentFilterItem(
                    it.pageId.toInt(),
                    ContentCategory.forCode(it.categoryId.toInt())
                        ?: ContentCategory.other
                )
            }
        return keys as ArrayList
    }


    /**
     * Substitutes a Notification of three empty strings when the page has no stored notification,
     * so callers always get a value.
     */
    private fun loadNotification(pageId: Int): Notification = database
        .notificationQueries
        .selectForPageId(pageId.toLong())
        .executeAsOneOrNull()?.let {
            Notification(it.androidSound, it.content, it.title)
        } ?: Notification("", "", "")

    /**
     * Returns null when the page has no regular-contents row, leaving the fallback to the caller.
     */
    private fun loadContents(pageId: Int): Contents? = database
        .regularContentsQueries
        .selectByPageId(pageId.toLong())
        .executeAsOneOrNull()?.let {
            Contents(it.content, it.summary)
        }

    /**
     * Groups the joined rows by maid and turns each group into one Asset. Asset fields come from
     * the group's first row, and each row adds one VideoMetadata. If an asset arrives as three
     * rows sharing a maid, it becomes one Asset with three VideoMetadata entries. A single row
     * with a null bitRate gives an empty list.
     */
    private fun loadAssets(pageId: Int): ArrayList<Asset> {
        return database.assetQueries.getByPageIdWithMetadata(pageId.toLong()).executeAsList()
            .groupBy { it.maid }
            .mapNotNullTo(ArrayList<Asset>()) {
                // groupBy never produces an empty group, so firstOrNull is never null here and
                // mapNotNullTo keeps every group.
                it.value.firstOrNull()?.let { firstObject ->
                    val videoMetaDatas = ArrayList<VideoMetadata>()
                    for (objectWithMetadata in it.value) {
                        // The joined video columns are only read when the first row of the asset carries them
                        val videoMetadata = if (firstObject.bitRate != null) {
                            // Every row in such a group must then carry all the video columns; a
                            // null in any of them throws from the !! unwrap and ends loadAssets.
                            VideoMetadata(
                                objectWithMetadata.bitRate!!.toInt(),
                                objectWithMetadata.dateCreated!!,
                                objectWithMetadata.videoFileName!!,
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
                    // Assets come out in the order each maid first appears in the query rows,
                    // since groupBy keeps insertion order.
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

    /**
     * saveContent is an extension on ContentRepository, so it is called with a repository
     * receiver, e.g. repository.saveContent(post, code).
     */
    companion object {
        fun ContentRepository.saveContent(postContent: PostContent, vgrLanguageCode: String) {
            // Posts whose MasterPageId is 0 are skipped entirely, with nothing written and nothing
            // logged.
            if (postContent.MasterPageId != 0) {
                val databaseHelper = this.database
                // Any exception stops the remaining steps for this post but is caught and logged,
                // not rethrown. Statements already run for the post are not undone here, and the
                // caller sees no failure.
                try {
                    val query1 =
                        databaseHelper.publicationQueries
                            .selectContentByPageId(postContent.PageId.toLong()).executeAsOneOrNull()

                    // Chooses update when a publication row with this page id already exists and
                    // insert otherwise.
                    if (query1 != null) {
                        databaseHelper.publicationQueries.updatePublication(
                            masterPageId = postContent.MasterPageId.toLong(),
                            collectionItem = postContent.CollectionItem.toLong(),
                            categoryId = postContent.CategoryId.toLong(),
                            contentCategoryId = postContent.ContentCategoryId.toLong(),
                            lifelineType = postContent.LifelineType.toLong(),
                            publishStatus = postContent.PublishStatus.toLong(),
                            pageId = postContent.PageId.toLong(),
                            expireDate = postContent.ExpireDate,
                            publishDate = postContent.PublishDate,
                            title = postContent.Title,
                            fileHash = postContent.FileHash,
                            vgrLanguageCode = vgrLanguageCode,
                            useLocalTimezone = postContent.UseLocalTime

                        )
                    } else {
                        databaseHelper.publicationQueries.insertPublication(
                            pageId = postContent.PageId.toLong(),
                            masterPageId = postContent.MasterPageId.toLong(),
                            collectionItem = postContent.CollectionItem.toLong(),
                            categoryId = postContent.CategoryId.toLong(),
                            contentCategoryId = postContent.ContentCategoryId.toLong(),
                            lifelineType = postContent.LifelineType.toLong(),
                            publishStatus = postContent.PublishStatus.toLong(),
                            expireDate = postContent.ExpireDate,
                            publishDate = postContent.PublishDate,
                            title = postContent.Title,
                            fileHash = postContent.FileHash,
                            vgrLanguageCode = vgrLanguageCode,
                            useLocalTimezone = postContent.UseLocalTime

                        )
                    }

                    // Unlike the publication row, the child rows are inserted without first
                    // checking for existing ones.
                    for (asset in postContent.Assets) {
                        databaseHelper.assetQueries.insert(
                            maid = asset.Maid.toLong(),
                            pageId = postContent.PageId.toLong(),
                            digitalAssetUrl = asset.DigitalAssetUrl,
                            container = asset.Container,
                            fileName = asset.FileName,
                            multimediaTags = asset.MultimediaTags,
                            sortOrder = asset.SortOrder.toLong(),
                            type = asset.Type.toLong()
                        )

                        // A null VideoMetadata list is skipped; each entry is stored with its own
                        // Maid, not the asset's.
                        asset.VideoMetadata?.let { videoMetaDatas ->
                            for (videoMetadata in videoMetaDatas) {
                                databaseHelper.videoMetadataQueries.insert(
                                    videoMetadata.MetaDataId,
                                    videoMetadata.Maid,
                                    videoMetadata.FileName,
                                    videoMetadata.DateCreated,
                                    videoMetadata.BitRate.toLong(),
                                    videoMetadata.TargetBitRate.toLong(),
                                    videoMetadata.Size,
                                    videoMetadata.Width.toLong(),
                                    videoMetadata.Height.toLong()
                                )
                            }
                        }
                    }

                    val notification = postContent.Notification
                    // A post without a notification writes no notification row, and
                    // loadNotification then returns empty strings for it.
                    if (notification != null) {
                        databaseHelper.notificationQueries.insertNotification(
                            pageId = postContent.PageId.toLong(),
                            androidSound = notification.AndroidSound,
                            content = notification.Content,
                            title = notification.Title
                        )
                    } else {
                        postContent.PageId
                    }

                    // Written last, so a failure earlier in the try leaves no contents row for the
                    // page, and reads fall back to an empty Contents.
                    databaseHelper.regularContentsQueries.insert(
                        pageId = postContent.PageId.toLong(),
                        content = postContent.Contents.Content,
                        summary = postContent.Contents.Summary
                    )
                } catch (e: Exception) {
                    postContent.PageId
                    // Wraps the failure with the page id in its message, e.g. "PageId : 42 :
                    // <message>", keeps the original exception as the cause, and records it in
                    // Crashlytics as non-fatal.
                    FirebaseCrashlytics.getInstance().recordException(
                        Throwable("PageId : ${postContent.PageId} : ${e.message}", e)
                    )
                }
            }
        }
    }
}

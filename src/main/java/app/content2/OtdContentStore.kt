package app.content2

import app.database2.AppDatabase
import pagecontent.PageRecord
import app.scope.AppScope
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.generated.v4.content.Asset
import org.torvitia.lifeline.data.generated.v4.content.MessagesOnThisDay
import org.torvitia.lifeline.data.generated.v4.content.Notification
import org.torvitia.lifeline.data.generated.v4.content.otd.Content
import org.torvitia.lifeline.data.generated.v4.content.otd.OTDContent
import org.torvitia.lifeline.data.generated.v4.content.video.VideoMetadata

/**
 * Reads and writes on-this-day collections across the publication, section, message, asset, video
 * metadata and notification tables, all keyed by page id.
 */
class OtdContentStore(internal val database: AppDatabase, internal val scope: AppScope) : OtdContentHandler {
    /**
     * Returns null only when no publication row exists; a missing notification or empty sections
     * still yield a full object.
     */
    override fun getCollectionContent(pageId: Int, languageCode: String): OTDContent? {
        val result =
            database.postVersioningForLanguageQuery.selectContentByPageId(pageId.toLong()).executeAsOneOrNull()

        return result?.let { postTable ->
            val contentSections = loadSections(pageId)
            val assets = loadAssets(pageId)
            val notification = loadNotification(pageId)
            OTDContent(
                pageId = postTable.pageId.toInt(),
                masterPageId = postTable.masterPageId.toInt(),
                collectionItem = postTable.collectionItem.toInt(),
                categoryId = postTable.categoryId.toInt(),
                contentCategoryId = postTable.contentCategoryId.toInt(),
                lifelineType = postTable.lifelineType.toInt(),
                title = postTable.title,
                useLocalTime = postTable.useLocalTime,
                publishStatus = postTable.publishStatus.toInt(),
                expireDate = postTable.expireDate,
                publishDate = postTable.publishDate,
                notification = notification,
                contents = contentSections,
                assets = assets,
                fileHash = postTable.fileHash
            )
        }
    }

    /**
     * Filters on the otherTapeHistory category only, so publications of other categories in the
     * same language are never returned here.
     */
    override fun loadCollections(languageCode: String): ArrayList<OTDContent> {
        val result = database.postVersioningForLanguageQuery.selectPublications(
            languageCode, listOf(ContentCategory.otherTapeHistory.id.toLong())
        ).executeAsList()
        // Each publication triggers three more lookups plus one asset lookup per section, so the
        // query count grows with the row count.
        return result.map { postTable ->
            val contentSections = loadSections(pageId = postTable.pageId.toInt())
            val assets = loadAssets(pageId = postTable.pageId.toInt())
            val notification = loadNotification(pageId = postTable.pageId.toInt())
            OTDContent(
                pageId = postTable.pageId.toInt(),
                masterPageId = postTable.masterPageId.toInt(),
                collectionItem = postTable.collectionItem.toInt(),
                categoryId = postTable.categoryId.toInt(),
                contentCategoryId = postTable.contentCategoryId.toInt(),
                lifelineType = postTable.lifelineType.toInt(),
                title = postTable.title,
                useLocalTime = postTable.useLocalTime,
                publishStatus = postTable.publishStatus.toInt(),
                expireDate = postTable.expireDate,
                publishDate = postTable.publishDate,
                notification = notification,
                contents = contentSections,
                assets = assets,
                fileHash = postTable.fileHash
            )
        }.toArrayList()
    }

    /**
     * Runs every page delete in one transaction, so a thrown error rolls back all pages together.
     */
    override fun deleteCollections(languageCode: String, pageIds: ArrayList<Int>) =
        database.transaction { OtdDeleteTask(pageIds, this@OtdContentStore).invoke(this) }

    /**
     * Per-item failures are logged and skipped inside the task, so one bad item does not roll back
     * the others.
     */
    override fun saveCollections(languageCode: String, contentList: List<OTDContent>) {
        database.transaction { OtdInsertTask(contentList, this@OtdContentStore, languageCode).invoke(this) }
    }

    /**
     * Writes a publication and its children without opening its own transaction; callers wrap it
     * in one.
     */
    fun saveOtdContent(content: OTDContent, languageCode: String) {
        // PostVersioning
        database.postVersioningForLanguageQuery.insertPublication(
            pageId = content.pageId.toLong(),
            masterPageId = content.masterPageId.toLong(),
            collectionItem = content.collectionItem.toLong(),
            categoryId = content.categoryId.toLong(),
            contentCategoryId = content.contentCategoryId.toLong(),
            lifelineType = content.lifelineType.toLong(),
            publishStatus = content.publishStatus.toLong(),
            expireDate = content.expireDate,
            publishDate = content.publishDate,
            title = content.title,
            fileHash = content.fileHash,
            languageCode = languageCode,
            useLocalTime = content.useLocalTime
        )

        // Top-level assets are stored under the publication page id, while section assets below
        // use the section page id, so both share one asset table.
        content.assets.forEach { assets: Asset ->
            database.contentForPageIdQuery.insertAsset(
                assetId = assets.maid, pageId = content.pageId.toLong(),
                digitalAssetUrl = assets.digitalAssetUrl, container = assets.container,
                assetFileName = assets.fileName, multimediaTags = assets.multimediaTags,
                sortOrder = assets.sortOrder, type = assets.type
            )

            // Video metadata rows link to the asset only through maid, not through the page id.
            assets.videoMetadata?.forEach { metadata: VideoMetadata ->
                database.allContentForLanguageAndCategoryListQuery.insertVideoMetadata(
                    dateCreated = metadata.dateCreated, bitRate = metadata.bitRate,
                    targetBitRate = metadata.targetBitRate, size = metadata.size, width = metadata.width,
                    height = metadata.height, metaDataId = metadata.metaDataId, maid = metadata.maid,
                    videoFileName = metadata.fileName
                )
            }
        }

        // Section rows carry their own page id and point back to the parent through otdPageId.
        content.contents.forEach { contentSection ->

            database.qOTDContentsQuery.insertSection(
                pageId = contentSection.pageId,
                otdPageId = content.pageId.toLong(),
                contents = contentSection.contents,
                onThisDayPlus = contentSection.onThisDayPlus,
                publishDate = contentSection.publishDate,
                sortId = contentSection.sortId,
                summary = contentSection.summary,
                otdTitle = contentSection.title
            )

            // Messages are keyed by the section page id, the same key loadSections later groups
            // on.
            contentSection.messagesOnThisDay.forEach { messagesOnThisDay ->
                database.forPageIdQuery.insertMessage(
                    pageId = contentSection.pageId,
                    messageTitle = messagesOnThisDay.title,
                    messageSortId = messagesOnThisDay.sortId,
                    productIdentityId = messagesOnThisDay.productIdentityId,
                    productId = messagesOnThisDay.productId
                )
            }
            
            contentSection.assets.forEach { assets ->
                database.contentForPageIdQuery.insertAsset(
                    assetId = assets.maid, pageId = contentSection.pageId.toLong(),
                    digitalAssetUrl = assets.digitalAssetUrl, container = assets.container,
                    assetFileName = assets.fileName, multimediaTags = assets.multimediaTags,
                    sortOrder = assets.sortOrder, type = assets.type
                )
            }
        }



        // A null notification writes no row; loading then returns a notification with three empty
        // strings instead of null.
        content.notification?.let { notification ->
            database.pagedPostKeysQuery.insertNotification(
                pageId = content.pageId.toLong(),
                title = notification.title,
                content = notification.content,
                androidSound = notification.androidSound
            )
        }
    }

    /**
     * Groups joined rows by maid, so an asset with three metadata rows becomes one Asset with
     * three VideoMetadata entries.
     */
    private fun loadAssets(pageId: Int): ArrayList<Asset> {
        val result = database.contentForPageIdQuery.selectByPageId(pageId).executeAsList()
        // Each row joins one asset with at most one video metadata entry.
        val assets = result.groupBy { it.maid }.mapNotNull { (assetId, list) ->
            list.firstOrNull()?.let { firstAsset ->
                Asset(
                    digitalAssetUrl = firstAsset.digitalAssetUrl,
                    container = firstAsset.container,
                    fileName = firstAsset.assetFileName,
                    maid = assetId.toInt(),
                    multimediaTags = firstAsset.multimediaTags,
                    pageId = firstAsset.pageId.toInt(),
                    sortOrder = firstAsset.sortOrder.toInt(),
                    type = firstAsset.type.toInt(),
                    videoMetadata = list.mapNotNull { metadata ->
                        firstAsset.bitRate?.let {
                            // The check reads the first row's bitRate, yet the fields come from
                            // each row; a row with null columns behind a non-null first row would
                            // throw here.
                            VideoMetadata(
                                bitRate = metadata.bitRate!!.toInt(),
                                dateCreated = metadata.dateCreated!!,
                                fileName = metadata.videoFileName!!,
                                height = metadata.height!!.toInt(),
                                maid = metadata.maid,
                                metaDataId = metadata.metaDataId!!,
                                size = metadata.size!!,
                                targetBitRate = metadata.targetBitRate!!.toInt(),
                                width = metadata.width!!.toInt()
                            )
                        }
                    }
                )
            }
        }

        // groupBy keeps first-seen order, so assets follow the order the query returns.
        return assets.toArrayList()
    }

    /**
     * Never returns null; absence is shown by empty title, content and sound.
     */
    private fun loadNotification(pageId: Int): Notification {
        return database.pagedPostKeysQuery.selectByPageId(pageId).executeAsOneOrNull()?.let {
            Notification(
                androidSound = it.androidSound,
                content = it.content,
                title = it.title,
            )
        } ?: Notification("", "", "")
    }

    /**
     * One section may span several rows, one per joined message, so rows are grouped by section
     * page id.
     */
    private fun loadSections(pageId: Int): ArrayList<Content> {

        val result = database.qOTDContentsQuery.selectByPageId(pageId).executeAsList()

        // The lambda's pageId is the section id and shadows the parameter, which is the parent
        // page id.
        return result.groupBy { it.pageId }.map { (pageId, list) ->
            val postSectionTable = list.first()
            // Rows without a productId are the section's message-less join rows and produce no
            // message.
            val messages = list.mapNotNull { pageRecord: PageRecord ->
                pageRecord.productId?.let {
                    MessagesOnThisDay(
                        productId = pageRecord.productId,
                        productIdentityId = pageRecord.productIdentityId!!.toInt(),
                        sortId = pageRecord.sortId.toInt(),
                        title = pageRecord.messageTitle!!
                    )
                }
            }
            // Section assets are found by the section's own page id, matching how saveOtdContent
            // stored them.
            val assets = loadAssets(pageId = postSectionTable.pageId.toInt())
            Content(
                contents = postSectionTable.contents,
                messagesOnThisDay = messages.toArrayList(),
                onThisDayPlus = postSectionTable.onThisDayPlus,
                sortId = postSectionTable.sortId.toInt(),
                title = postSectionTable.otdTitle,
                summary = postSectionTable.summary,
                pageId = postSectionTable.pageId.toInt(),
                publishDate = postSectionTable.publishDate,
                assets = assets
            )
        }.toArrayList()
    }
}

/*
 * Stores and reads on-this-day collections across several tables. saveOtdContent writes a
 * publication row, the page's assets with their video metadata, each section with its messages and
 * assets, and an optional notification. Reads rebuild an OTDContent from the publication row, then
 * load its sections, assets and notification by page id. The root page and its sections keep
 * assets in the same asset table, each under its own page id. Bulk save and delete run inside one
 * database transaction through task objects that receive this store, and listing and counting pick
 * rows by language and the on-this-day category.
 */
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

class OtdContentStore(internal val database: AppDatabase, internal val scope: AppScope) : OtdContentHandler {
    /**
     * Returns null when no publication row exists for the page id. Otherwise sections, assets and
     * the notification are each loaded by further queries on the same id and combined with the
     * publication columns, whose integer fields are narrowed from Long with toInt.
     */
    override fun getCollectionContent(pageId: Int, languageCode: String): OTDContent? {
        val result =
            database.postVersioningForLanguageQuery.selectContentByPageId(pageId.toLong()).executeAsOneOrNull()

        return result?.let { postTable ->
            val contentSections = loadSections(pageId)
            val assets = loadAssets(pageId)
            val notification = loadNotification(pageId)
            OTDContent(
                PageId = postTable.pageId.toInt(),
                MasterPageId = postTable.masterPageId.toInt(),
                CollectionItem = postTable.collectionItem.toInt(),
                CategoryId = postTable.categoryId.toInt(),
                ContentCategoryId = postTable.contentCategoryId.toInt(),
                LifelineType = postTable.lifelineType.toInt(),
                Title = postTable.title,
                UseLocalTime = postTable.useLocalTime,
                PublishStatus = postTable.publishStatus.toInt(),
                ExpireDate = postTable.expireDate,
                PublishDate = postTable.publishDate,
                Notification = notification,
                Contents = contentSections,
                Assets = assets,
                FileHash = postTable.fileHash
            )
        }
    }

    /**
     * Selects every publication of the language in the on-this-day category and builds each one as
     * getCollectionContent does. For n pages this costs the listing query plus n loads each of
     * sections, assets and notification, and loadSections adds one asset query per section.
     */
    override fun loadCollections(languageCode: String): ArrayList<OTDContent> {
        val result = database.postVersioningForLanguageQuery.selectAllContentForCategories(
            languageCode, listOf(ContentCategory.otherTapeHistory.id.toLong())
        ).executeAsList()
        return result.map { postTable ->
            val contentSections = loadSections(pageId = postTable.pageId.toInt())
            val assets = loadAssets(pageId = postTable.pageId.toInt())
            val notification = loadNotification(pageId = postTable.pageId.toInt())
            OTDContent(
                PageId = postTable.pageId.toInt(),
                MasterPageId = postTable.masterPageId.toInt(),
                CollectionItem = postTable.collectionItem.toInt(),
                CategoryId = postTable.categoryId.toInt(),
                ContentCategoryId = postTable.contentCategoryId.toInt(),
                LifelineType = postTable.lifelineType.toInt(),
                Title = postTable.title,
                UseLocalTime = postTable.useLocalTime,
                PublishStatus = postTable.publishStatus.toInt(),
                ExpireDate = postTable.expireDate,
                PublishDate = postTable.publishDate,
                Notification = notification,
                Contents = contentSections,
                Assets = assets,
                FileHash = postTable.fileHash
            )
        }.toCollection(ArrayList())
    }

    /**
     * Counts the on-this-day rows of this language.
     */
    override fun getCollectionCount(vgrLanguageCode: String): Long =
        database.postVersioningForLanguageQuery.selectAllContentForCategories(
            vgrLanguageCode, listOf(ContentCategory.otherTapeHistory.id.toLong())
        ).executeAsList().size.toLong()

    /**
     * The deletes for all listed page ids run inside a single database transaction, carried out by
     * OtdDeleteTask with this store.
     */
    override fun deleteCollections(languageCode: String, pageIds: ArrayList<Int>) =
        database.transaction { OtdDeleteTask(pageIds, this@OtdContentStore).invoke(this) }

    /**
     * Saves the whole list inside one transaction through OtdInsertTask, which receives this store
     * and the language code.
     */
    override fun saveCollections(languageCode: String, contentList: List<OTDContent>) {
        database.transaction { OtdInsertTask(contentList, this@OtdContentStore, languageCode).invoke(this) }
    }

    /**
     * Opens no transaction of its own, so a caller that wants all of a page's rows written
     * together must supply one.
     */
    fun saveOtdContent(content: OTDContent, languageCode: String) {
        // PostVersioning
        database.postVersioningForLanguageQuery.insertPublication(
            pageId = content.PageId.toLong(),
            masterPageId = content.MasterPageId.toLong(),
            collectionItem = content.CollectionItem.toLong(),
            categoryId = content.CategoryId.toLong(),
            contentCategoryId = content.ContentCategoryId.toLong(),
            lifelineType = content.LifelineType.toLong(),
            publishStatus = content.PublishStatus.toLong(),
            expireDate = content.ExpireDate,
            publishDate = content.PublishDate,
            title = content.Title,
            fileHash = content.FileHash,
            vgrLanguageCode = languageCode,
            useLocalTimezone = content.UseLocalTime
        )

        // Page-level assets are stored under the root PageId. Their video metadata rows go to a
        // separate table keyed by the metadata's own Maid, not by a page id.
        content.Assets.forEach { assets: Asset ->
            database.contentForPageIdQuery.insert(
                maid = assets.Maid.toLong(), pageId = content.PageId.toLong(),
                digitalAssetUrl = assets.DigitalAssetUrl, container = assets.Container,
                fileName = assets.FileName, multimediaTags = assets.MultimediaTags,
                sortOrder = assets.SortOrder.toLong(), type = assets.Type.toLong()
            )

            // When VideoMetadata is null, the asset row is written with no metadata rows.
            assets.VideoMetadata?.forEach { metadata: VideoMetadata ->
                database.allContentForLanguageAndCategoryListQuery.insert(
                    DateCreated = metadata.DateCreated, BitRate = metadata.BitRate.toLong(),
                    TargetBitRate = metadata.TargetBitRate.toLong(), Size = metadata.Size, Width = metadata.Width.toLong(),
                    Height = metadata.Height.toLong(), MetaDataId = metadata.MetaDataId, Maid = metadata.Maid,
                    FileName = metadata.FileName
                )
            }
        }

        // Each section row carries its own PageId and the root's PageId as onThisDayRootPageId.
        content.Contents.forEach { contentSection ->

            database.qOTDContentsQuery.insertOtdContent(
                pageId = contentSection.PageId.toLong(),
                onThisDayRootPageId = content.PageId.toLong(),
                contents = contentSection.Contents,
                onThisDayPlus = contentSection.OnThisDayPlus,
                publishDate = contentSection.PublishDate,
                sortId = contentSection.SortId.toLong(),
                summary = contentSection.Summary,
                title = contentSection.Title
            )

            // Messages are keyed by the section's PageId, not the root's, so they are read back
            // per section.
            contentSection.MessagesOnThisDay.forEach { messagesOnThisDay ->
                database.forPageIdQuery.insert(
                    PageId = contentSection.PageId.toLong(),
                    Title = messagesOnThisDay.Title,
                    SortId = messagesOnThisDay.SortId.toLong(),
                    ProductIdentityId = messagesOnThisDay.ProductIdentityId.toLong(),
                    ProductId = messagesOnThisDay.ProductId
                )
            }
            
            // Section assets share the asset table with the root page's assets, and only the page
            // id tells them apart. No video metadata is written for them here.
            contentSection.Assets.forEach { assets ->
                database.contentForPageIdQuery.insert(
                    maid = assets.Maid.toLong(), pageId = contentSection.PageId.toLong(),
                    digitalAssetUrl = assets.DigitalAssetUrl, container = assets.Container,
                    fileName = assets.FileName, multimediaTags = assets.MultimediaTags,
                    sortOrder = assets.SortOrder.toLong(), type = assets.Type.toLong()
                )
            }
        }



        // When Notification is null, no row is written, and loadNotification later returns its
        // empty placeholder for this page.
        content.Notification?.let { notification ->
            database.pagedPostKeysQuery.insertNotification(
                pageId = content.PageId.toLong(),
                title = notification.Title,
                content = notification.Content,
                androidSound = notification.AndroidSound
            )
        }
    }

    /**
     * Reads one page's assets joined with their video metadata and folds the rows into one Asset
     * per maid. For example, rows with maid 7, 7 and 9 give two assets, 7 and 9, in the order
     * groupBy first meets each maid. The asset columns come from the first row of each group.
     */
    private fun loadAssets(pageId: Int): ArrayList<Asset> {
        val result = database.contentForPageIdQuery.getByPageIdWithMetadata(pageId.toLong()).executeAsList()
        // Each row joins one asset with at most one video metadata entry.
        val assets = result.groupBy { it.maid }.mapNotNull { (assetId, list) ->
            list.firstOrNull()?.let { firstAsset ->
                Asset(
                    DigitalAssetUrl = firstAsset.digitalAssetUrl,
                    Container = firstAsset.container,
                    FileName = firstAsset.assetFileName,
                    Maid = assetId.toInt(),
                    MultimediaTags = firstAsset.multimediaTags,
                    PageId = firstAsset.pageId.toInt(),
                    SortOrder = firstAsset.sortOrder.toInt(),
                    Type = firstAsset.type.toInt(),
                    VideoMetadata = list.mapNotNull { metadata ->
                        firstAsset.bitRate?.let {
                            // Each video entry reads its own row's columns with !!, so a row
                            // reaching this point with any null video column throws
                            // NullPointerException and aborts the whole read.
                            VideoMetadata(
                                BitRate = metadata.bitRate!!.toInt(),
                                DateCreated = metadata.dateCreated!!,
                                FileName = metadata.videoFileName!!,
                                Height = metadata.height!!.toInt(),
                                Maid = metadata.maid,
                                MetaDataId = metadata.metaDataId!!,
                                Size = metadata.size!!,
                                TargetBitRate = metadata.targetBitRate!!.toInt(),
                                Width = metadata.width!!.toInt()
                            )
                        }
                    }
                )
            }
        }

        return assets.toCollection(ArrayList())
    }

    /**
     * Returns the page's stored notification, or a placeholder built from empty strings when no
     * row exists, so OTDContent never receives null here.
     */
    private fun loadNotification(pageId: Int): Notification {
        return database.pagedPostKeysQuery.selectForPageId(pageId.toLong()).executeAsOneOrNull()?.let {
            Notification(
                AndroidSound = it.androidSound,
                Content = it.content,
                Title = it.title,
            )
        } ?: Notification("", "", "")
    }

    /**
     * Reads the section rows for a root page id, where a section may appear in several rows, one
     * per message, and groups them by section page id into one Content each. For example, rows
     * (501, product set), (501, product set), (502, no product) give section 501 with two messages
     * and section 502 with none.
     */
    private fun loadSections(pageId: Int): ArrayList<Content> {

        val result = database.qOTDContentsQuery.selectByPageId(pageId.toLong()).executeAsList()

        return result.groupBy { it.pageId }.map { (pageId, list) ->
            val postSectionTable = list.first()
            // Rows without a productId carry no message and are dropped. When productId is set,
            // productIdentityId and messageTitle must be too, or !! throws.
            val messages = list.mapNotNull { pageRecord: PageRecord ->
                pageRecord.productId?.let {
                    MessagesOnThisDay(
                        ProductId = pageRecord.productId,
                        ProductIdentityId = pageRecord.productIdentityId!!.toInt(),
                        SortId = pageRecord.sortId.toInt(),
                        Title = pageRecord.messageTitle!!
                    )
                }
            }
            // One extra asset query per section, keyed by the section page id under which
            // saveOtdContent stored them.
            val assets = loadAssets(pageId = postSectionTable.pageId.toInt())
            Content(
                Contents = postSectionTable.contents,
                MessagesOnThisDay = messages.toCollection(ArrayList()),
                OnThisDayPlus = postSectionTable.onThisDayPlus,
                SortId = postSectionTable.sortId.toInt(),
                Title = postSectionTable.otdTitle,
                Summary = postSectionTable.summary,
                PageId = postSectionTable.pageId.toInt(),
                PublishDate = postSectionTable.publishDate,
                Assets = assets
            )
        }.toCollection(ArrayList())
    }
}

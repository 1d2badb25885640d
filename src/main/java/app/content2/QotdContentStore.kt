/*
 * Stores and reads quote-of-the-day collections in three tables, all keyed by page id: a
 * publication row, one quote row and the quote's message rows. Reads start from the publication
 * row and add the quote through loadContents; notification and assets are always null on read.
 * Bulk save and delete each run inside one database transaction through QotdSaveTransaction and
 * QotdDeleteTransaction, which receive this store. Listing and counting pick rows by language and
 * the quote category.
 */
package app.content2

import app.database2.AppDatabase
import app.pageinfo.PageInfo
import app.scope.AppScope
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.generated.v4.content.MessagesOnThisDay
import org.torvitia.lifeline.data.generated.v4.content.qotd.Contents
import org.torvitia.lifeline.data.generated.v4.content.qotd.QOTDContent

class QotdContentStore(internal val database: AppDatabase, internal val scope: AppScope) :
    QotdContentHandler {

    /**
     * Writes one quote page without a transaction of its own. saveCollections calls it through
     * QotdSaveTransaction inside one, where a failing item is logged and the next item proceeds.
     */
    fun saveQotdContent(content: QOTDContent, languageCode: String) {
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

        // Exactly one quote row is written per page. The input's Notification and Assets are not
        // stored, which matches reads that set both to null.
        database.byCollectionPageIdQuery.insertQotd(
            pageId = content.PageId.toLong(),
            quoteFile = content.Contents.QuoteFile,
            quoteText = content.Contents.QuoteText,
            scripture = content.Contents.Scripture,
            scriptureText = content.Contents.ScriptureText,
            tapeDate = content.Contents.TapeDate,
            title = content.Contents.Title
        )

        // Messages are stored under the quote's PageId, which loadContents queries to read them
        // back.
        content.Contents.MessagesOnThisDay.forEach { messagesOnThisDay ->
            database.forPageIdQuery.insert(
                PageId = content.PageId.toLong(),
                Title = messagesOnThisDay.Title,
                SortId = messagesOnThisDay.SortId.toLong(),
                ProductIdentityId = messagesOnThisDay.ProductIdentityId.toLong(),
                ProductId = messagesOnThisDay.ProductId
            )
        }

    }

    /**
     * Returns null when there is no publication row. Otherwise loadContents adds the quote, or
     * empty contents when the quote row is absent.
     */
    override fun getCollectionContent(pageId: Int, languageCode: String): QOTDContent? {
        val result =
            database.postVersioningForLanguageQuery.selectContentByPageId(pageId.toLong())
                .executeAsOneOrNull()
        return result?.let { postListView ->

            val contentMessages: Contents = loadContents(pageId)
            QOTDContent(
                PageId = postListView.pageId.toInt(),
                MasterPageId = postListView.masterPageId.toInt(),
                CollectionItem = postListView.collectionItem.toInt(),
                CategoryId = postListView.categoryId.toInt(),
                ContentCategoryId = postListView.contentCategoryId.toInt(),
                LifelineType = postListView.lifelineType.toInt(),
                Title = postListView.title,
                UseLocalTime = postListView.useLocalTime,
                PublishStatus = postListView.publishStatus.toInt(),
                ExpireDate = postListView.expireDate,
                PublishDate = postListView.publishDate,
                Notification = null,
                Contents = contentMessages,
                Assets = null,
                FileHash = postListView.fileHash
            )
        }
    }

    /**
     * Lists the language's publications in the quote category and runs loadContents for each. For
     * n pages this costs the listing query plus one or two queries per page.
     */
    override fun loadCollections(languageCode: String): ArrayList<QOTDContent> {
        val result = database.postVersioningForLanguageQuery.selectAllContentForCategories(
            languageCode, listOf(ContentCategory.qotd.id.toLong())
        ).executeAsList()
        return result.map { postListView ->
            val contentMessages: Contents = loadContents(postListView.pageId.toInt())
            QOTDContent(
                PageId = postListView.pageId.toInt(),
                MasterPageId = postListView.masterPageId.toInt(),
                CollectionItem = postListView.collectionItem.toInt(),
                CategoryId = postListView.categoryId.toInt(),
                ContentCategoryId = postListView.contentCategoryId.toInt(),
                LifelineType = postListView.lifelineType.toInt(),
                Title = postListView.title,
                UseLocalTime = postListView.useLocalTime,
                PublishStatus = postListView.publishStatus.toInt(),
                ExpireDate = postListView.expireDate,
                PublishDate = postListView.publishDate,
                Notification = null,
                Contents = contentMessages,
                Assets = null,
                FileHash = postListView.fileHash
            )
        }.toCollection(ArrayList())
    }

    /**
     * Counts the quote rows of this language.
     */
    override fun getCollectionCount(vgrLanguageCode: String): Long =
        database.postVersioningForLanguageQuery.selectAllContentForCategories(
            vgrLanguageCode, listOf(ContentCategory.qotd.id.toLong())
        ).executeAsList().size.toLong()

    /**
     * Deletes the publication, quote and message rows of every listed id within one transaction.
     */
    override fun deleteCollections(languageCode: String, pageIds: ArrayList<Int>) =
        database.transaction { QotdDeleteTransaction(pageIds, this@QotdContentStore).invoke(this) }

    /**
     * Saves all items inside one transaction; per-item failure handling is in QotdSaveTransaction.
     */
    override fun saveCollections(languageCode: String, contentList: List<QOTDContent>) {
        database.transaction { QotdSaveTransaction(contentList, this@QotdContentStore, languageCode).invoke(this) }
    }

    /**
     * Builds a page's Contents from its quote row and, only when that row exists, from its message
     * rows as well.
     */
    private fun loadContents(pageId: Int): Contents {

        val qotdResult = database.byCollectionPageIdQuery.selectByPageId(pageId.toLong())
            .executeAsOneOrNull()

        if (qotdResult != null) {

            // Maps each message row directly to MessagesOnThisDay, in the order the query returns
            // them.
            val messages =
                database.forPageIdQuery.getByPageId(pageId.toLong())
                    .executeAsList().map { pageRecord: PageInfo ->
                        MessagesOnThisDay(
                            ProductId = pageRecord.productId,
                            ProductIdentityId = pageRecord.productIdentityId.toInt(),
                            SortId = pageRecord.sortId.toInt(),
                            Title = pageRecord.title
                        )
                    }

            return Contents(
                MessagesOnThisDay = messages,
                QuoteFile = qotdResult.quoteFile,
                QuoteText = qotdResult.quoteText,
                Scripture = qotdResult.scripture,
                ScriptureText = qotdResult.scriptureText,
                TapeDate = qotdResult.tapeDate,
                Title = qotdResult.title
            )

        } else {
            // With no quote row, this placeholder of empty strings and no messages is returned, so
            // readers never get null Contents. A page that has a publication row but no quote row
            // reads back as this placeholder.
            return Contents(
                MessagesOnThisDay = emptyList(),
                QuoteFile = "",
                QuoteText = "",
                Scripture = "",
                ScriptureText = "",
                TapeDate = "",
                Title = ""
            )
        }

    }
}

package app.content2

import app.database2.AppDatabase
import app.query.ForPageId
import app.scope.AppScope
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.generated.v4.content.MessagesOnThisDay
import org.torvitia.lifeline.data.generated.v4.content.qotd.Contents
import org.torvitia.lifeline.data.generated.v4.content.qotd.QOTDContent

/**
 * Stores one quote per page: a publication row, one quote row and its message rows.
 */
class QotdContentStore(internal val database: AppDatabase, internal val scope: AppScope) :
    QotdContentHandler {

    /**
     * Messages are keyed by the quote page id, unlike on-this-day where they use section ids.
     */
    fun saveQotdContent(content: QOTDContent, languageCode: String) {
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

        database.byCollectionPageIdQuery.insertQotd(
            pageId = content.pageId.toLong(),
            quoteFile = content.contents.quoteFile,
            quoteText = content.contents.quoteText,
            scripture = content.contents.scripture,
            scriptureText = content.contents.scriptureText,
            tapeDate = content.contents.tapeDate,
            title = content.contents.title
        )

        content.contents.messagesOnThisDay.forEach { messagesOnThisDay ->
            database.forPageIdQuery.insertMessage(
                pageId = content.pageId,
                messageTitle = messagesOnThisDay.title,
                messageSortId = messagesOnThisDay.sortId,
                productIdentityId = messagesOnThisDay.productIdentityId,
                productId = messagesOnThisDay.productId
            )
        }

    }

    /**
     * Notification and assets are always null here because quotes store neither.
     */
    override fun getCollectionContent(pageId: Int, languageCode: String): QOTDContent? {
        val result =
            database.postVersioningForLanguageQuery.selectContentByPageId(pageId.toLong())
                .executeAsOneOrNull()
        return result?.let { postListView ->

            val contentMessages: Contents = loadContents(pageId)
            QOTDContent(
                pageId = postListView.pageId.toInt(),
                masterPageId = postListView.masterPageId.toInt(),
                collectionItem = postListView.collectionItem.toInt(),
                categoryId = postListView.categoryId.toInt(),
                contentCategoryId = postListView.contentCategoryId.toInt(),
                lifelineType = postListView.lifelineType.toInt(),
                title = postListView.title,
                useLocalTime = postListView.useLocalTime,
                publishStatus = postListView.publishStatus.toInt(),
                expireDate = postListView.expireDate,
                publishDate = postListView.publishDate,
                notification = null,
                contents = contentMessages,
                assets = null,
                fileHash = postListView.fileHash
            )
        }
    }

    /**
     * Filters on the qotd category only.
     */
    override fun loadCollections(languageCode: String): ArrayList<QOTDContent> {
        val result = database.postVersioningForLanguageQuery.selectPublications(
            languageCode, listOf(ContentCategory.qotd.id.toLong())
        ).executeAsList()
        return result.map { postListView ->
            val contentMessages: Contents = loadContents(postListView.pageId.toInt())
            QOTDContent(
                pageId = postListView.pageId.toInt(),
                masterPageId = postListView.masterPageId.toInt(),
                collectionItem = postListView.collectionItem.toInt(),
                categoryId = postListView.categoryId.toInt(),
                contentCategoryId = postListView.contentCategoryId.toInt(),
                lifelineType = postListView.lifelineType.toInt(),
                title = postListView.title,
                useLocalTime = postListView.useLocalTime,
                publishStatus = postListView.publishStatus.toInt(),
                expireDate = postListView.expireDate,
                publishDate = postListView.publishDate,
                notification = null,
                contents = contentMessages,
                assets = null,
                fileHash = postListView.fileHash
            )
        }.toArrayList()
    }

    override fun deleteCollections(languageCode: String, pageIds: ArrayList<Int>) =
        database.transaction { QotdDeleteTransaction(pageIds, this@QotdContentStore).invoke(this) }

    override fun saveCollections(languageCode: String, contentList: List<QOTDContent>) {
        database.transaction { QotdSaveTransaction(contentList, this@QotdContentStore, languageCode).invoke(this) }
    }

    /**
     * Never returns null; a missing quote row gives empty strings and no messages, even if message
     * rows exist.
     */
    private fun loadContents(pageId: Int): Contents {

        val qotdResult = database.byCollectionPageIdQuery.selectByPageId(pageId.toLong())
            .executeAsOneOrNull()

        if (qotdResult != null) {

            // Messages are fetched only when the quote row exists.
            val messages =
                database.forPageIdQuery.selectByPageId(pageId.toLong())
                    .executeAsList().map { pageRecord: ForPageId ->
                        MessagesOnThisDay(
                            productId = pageRecord.productId,
                            productIdentityId = pageRecord.productIdentityId.toInt(),
                            sortId = pageRecord.sortId.toInt(),
                            title = pageRecord.title
                        )
                    }

            return Contents(
                messagesOnThisDay = messages,
                quoteFile = qotdResult.quoteFile,
                quoteText = qotdResult.quoteText,
                scripture = qotdResult.scripture,
                scriptureText = qotdResult.scriptureText,
                tapeDate = qotdResult.tapeDate,
                title = qotdResult.title
            )

        } else {
            return Contents(
                messagesOnThisDay = emptyList(),
                quoteFile = "",
                quoteText = "",
                scripture = "",
                scriptureText = "",
                tapeDate = "",
                title = ""
            )
        }

    }
}

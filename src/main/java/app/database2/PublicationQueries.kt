package app.database2

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver

import app.query.AllContentForLanguageAndCategoryList
import app.query.ContentForPageId
import app.query.PagedPostKeys
import app.query.PagedPostKeysOffline
import app.query.PostVersioningForLanguage
import java.util.concurrent.CopyOnWriteArrayList

class PublicationQueries(
    val database: AppDatabase,
    vgrHandleVgr: SqlDriver
) : TransacterImpl(vgrHandleVgr) {

    val driver: SqlDriver = vgrHandleVgr

    /**
     * The listener lists are CopyOnWriteArrayList, so they can be iterated while queries register
     * or drop out on other threads. A mutation never disturbs an iteration already in progress.
     */
    val postVersioningListeners: MutableList<Query<*>> =
        CopyOnWriteArrayList<Query<*>>()

    val contentCountListeners: MutableList<Query<*>> =
        CopyOnWriteArrayList<Query<*>>()


    val contentByPageIdListeners: MutableList<Query<*>> =
        CopyOnWriteArrayList<Query<*>>()


    val sectionListeners: MutableList<Query<*>> =
        CopyOnWriteArrayList<Query<*>>()

    val itemListeners: MutableList<Query<*>> =
        CopyOnWriteArrayList<Query<*>>()

    val allContentListeners: MutableList<Query<*>> =
        CopyOnWriteArrayList<Query<*>>()

    val publicationListeners: MutableList<Query<*>> =
        CopyOnWriteArrayList<Query<*>>()


    val pagedPostKeysListeners: MutableList<Query<*>> =
        CopyOnWriteArrayList<Query<*>>()


    val pagedPostKeysOfflineListeners: MutableList<Query<*>> =
        CopyOnWriteArrayList<Query<*>>()


    fun selectPostVersioning(
        vgrLanguageCode: String
    ): PostVersioningQuery<PostVersioningForLanguage> {
        // Each call builds a new query object bound to this language. It is registered against
        // postVersioningListeners, so deleteByPageId reaches it.
        return PostVersioningQuery(vgrLanguageCode, FileHashRowMapper { pageId, fileHash, categoryId -> PostVersioningForLanguage(pageId, categoryId, fileHash) })
    }

    fun insertPublication(
        pageId: Long,
        masterPageId: Long,
        collectionItem: Long,
        categoryId: Long,
        contentCategoryId: Long,
        lifelineType: Long,
        publishStatus: Long,
        expireDate: String,
        publishDate: String,
        title: String,
        fileHash: String,
        vgrLanguageCode: String,
        useLocalTimezone: Boolean
    ) {
        // The same numeric id goes to both the statement and the following o call, and must stay
        // paired with this SQL text. VALUES takes 13 placeholders in the column order listed,
        // which differs from the parameter order of this method. PageInsertBinder has to follow
        // the column order.
        driver.execute(
            1239052471,
            """
            |INSERT INTO Publication(PageId, MasterPageId, CollectionItem, CategoryId, ContentCategoryId, ExpireDate, PublishDate, LifelineType, PublishStatus, Title, UseLocalTime, FileHash, VgrLanguageCode)
            |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?, ?, ?)
          """.trimMargin(),
            13,
            PageInsertBinder(
                pageId = pageId,
                masterPageId = masterPageId,
                collectionItem = collectionItem,
                categoryId = categoryId,
                contentCategoryId = contentCategoryId,
                lifelineType = lifelineType,
                publishStatus = publishStatus,
                expireDate = expireDate,
                publishDate = publishDate,
                title = title,
                fileHash = fileHash,
                vgrLanguageCode = vgrLanguageCode,
                useLocalTimezone = useLocalTimezone
            )
        )

        // Only the listener set chosen by AssetQueriesSupplier is passed here. Any new query
        // over Publication has to be added there, or it will not be included on insert.
        notifyQueries(1239052471, AssetQueriesSupplier(this))
    }

    fun updatePublication(
        pageId: Long,
        masterPageId: Long,
        collectionItem: Long,
        categoryId: Long,
        contentCategoryId: Long,
        lifelineType: Long,
        publishStatus: Long,
        expireDate: String,
        publishDate: String,
        title: String,
        fileHash: String,
        vgrLanguageCode: String,
        useLocalTimezone: Boolean
    ) {
        // The placeholders run in SET order, with PageId and VgrLanguageCode as the last two (12
        // and 13). PageUpdateBinder must bind in that order, not in the order of this method's
        // parameters.
        driver.execute(
            1583998663,
            """
            |UPDATE Publication
            |SET
            |    MasterPageId = ?,
            |    CollectionItem = ?,
            |    CategoryId = ?,
            |    ContentCategoryId = ?,
            |    ExpireDate = ?,
            |    PublishDate = ?,
            |    LifelineType = ?,
            |    PublishStatus = ?,
            |    Title = ?,
            |    UseLocalTime = ?,
            |    FileHash = ?
            |WHERE PageId = ? AND VgrLanguageCode = ?
          """.trimMargin(),
            13,
            PageUpdateBinder(
                pageId = pageId,
                masterPageId = masterPageId,
                collectionItem = collectionItem,
                categoryId = categoryId,
                contentCategoryId = contentCategoryId,
                lifelineType = lifelineType,
                publishStatus = publishStatus,
                expireDate = expireDate,
                publishDate = publishDate,
                title = title,
                fileHash = fileHash,
                vgrLanguageCode = vgrLanguageCode,
                useLocalTimezone = useLocalTimezone
            )
        )

        // The id must match the one given to driver.s above.
        notifyQueries(1583998663, CollectionQueriesSupplier(this))
    }

    fun deleteByPageId(pageId: Long) {
        // This has no language filter, so it removes the page's rows for every language at once.
        driver.execute(
            1052109699,
            """
            |DELETE FROM Publication
            |WHERE PageId = ?
          """.trimMargin(),
            1,
            PublicationPageIdBinder(pageId)
        )
        // Every query reading from Publication has to be refreshed after a delete
        notifyQueries(1052109699) {
            // The nine lists are joined with + into a new list at the moment the lambda runs. A
            // listener list added to this class has to be appended here too.
            database.publicationQueries.pagedPostKeysListeners + database.publicationQueries.sectionListeners + database.publicationQueries.allContentListeners + database.publicationQueries.itemListeners + database.publicationQueries.contentCountListeners + database.publicationQueries.publicationListeners + database.publicationQueries.pagedPostKeysOfflineListeners + database.publicationQueries.postVersioningListeners + database.publicationQueries.contentByPageIdListeners
        }

    }

    fun countContentForLanguage(
        vgrLanguageCode: String
    ): ContentCountQuery<Long> {
        // COUNT(PageId) skips rows whose PageId is NULL. An unknown language yields 0, not an
        // empty result.
        return ContentCountQuery(vgrLanguageCode, LongCursorMapper)
    }

    fun selectContentByPageId(
        pageId: Long
    ): ContentByPageIdQuery<ContentForPageId> {
        // There is no language filter, so a page stored under several languages returns one row
        // per language.
        return ContentByPageIdQuery(pageId, RegularRecordCursorMapper(::ContentForPageId))
    }

    fun selectAllContentForCategories(
        vgrLanguageCode: String,
        categoryIds: List<Long>
    ): AllContentForCategoriesQuery<AllContentForLanguageAndCategoryList> {
        // Passing an empty categoryIds gives an IN clause with no entries.
        return AllContentForCategoriesQuery(
            vgrLanguageCode,
            categoryIds,
            PublicationCursorMapper(RegularRecordMapper)
        )
    }

    fun selectPagedPostKeys(
        vgrLanguageCode: String,
        categoryIds: ArrayList<Long>,
        limit: Long,
        offset: Long
    ): PagedPostKeysQuery<PagedPostKeys> {
        return PagedPostKeysQuery(
            vgrLanguageCode,
            categoryIds,
            limit,
            offset,
            PublishDateCursorMapper(PublishDateMapper)
        )
    }

    fun selectPagedPostKeysOffline(
        vgrLanguageCode: String,
        categoryIds: ArrayList<Long>,
        limit: Long,
        offset: Long
    ): PagedPostKeysOfflineQuery<PagedPostKeysOffline> {
        return PagedPostKeysOfflineQuery(
            vgrLanguageCode,
            categoryIds,
            limit,
            offset,
            AltPublishDateCursorMapper(AltPublishDateMapper)
        )
    }

    inner class PostVersioningQuery<out T : Any>(
        val vgrLanguageCode: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(postVersioningListeners, mapper) {
        /**
         * Language code is bound at index 1, which is the only placeholder.
         */
        override fun execute(): SqlCursor = driver.executeQuery(
            1220612319,
            """
      |SELECT PageId, FileHash, CategoryId
      |FROM Publication
      |WHERE VgrLanguageCode = ?
      """.trimMargin(),
            1
        ) {
            bindString(1, vgrLanguageCode)
        }


        override fun toString(): String = "PostContent.sq:getPostVersioningForLanguage"
    }

    inner class ContentCountQuery<out T : Any>(
        val vgrLanguageCode: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(contentCountListeners, mapper) {
        override fun execute(): SqlCursor = driver.executeQuery(
            -89218029,
            """
      |SELECT COUNT(PageId)
      |FROM Publication
      |WHERE VgrLanguageCode = ?
      """.trimMargin(),
            1
        ) {
            bindString(1, vgrLanguageCode)
        }

        override fun toString(): String = "PostContent.sq:getContentCountForLanguage"
    }

    inner class ContentByPageIdQuery<out T : Any>(
        val pageId: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(contentByPageIdListeners, mapper) {
        override fun execute(): SqlCursor = driver.executeQuery(
            2116144114,
            """
      |SELECT PageId, MasterPageId, CollectionItem, CategoryId, ContentCategoryId, ExpireDate, PublishDate, LifelineType, PublishStatus, Title, UseLocalTime, FileHash
      |FROM Publication
      |WHERE PageId = ?
      """.trimMargin(),
            1
        ) {
            bindLong(1, pageId)
        }

        override fun toString(): String = "PostContent.sq:getContentForPageId"
    }

    inner class AllContentForCategoriesQuery<out T : Any>(
        val vgrLanguageCode: String,
        val categoryIds: Collection<Long>,
        mapper: (SqlCursor) -> T
    ) : Query<T>(allContentListeners, mapper) {
        /**
         * The id is null because the SQL text changes with the number of categories. The parameter
         * count is the categories plus one, so 3 categories give 4 bindings.
         */
        override fun execute(): SqlCursor = driver.executeQuery(
            null,
            """
      |SELECT PageId, MasterPageId, CollectionItem, CategoryId, ContentCategoryId, ExpireDate, PublishDate, LifelineType, PublishStatus, Title, UseLocalTime, FileHash
      |FROM Publication
      |WHERE VgrLanguageCode = ? AND CategoryId IN ${createArguments(categoryIds.size)}
      """.trimMargin(),
            categoryIds.size + 1
        ) {
            bindString(1, vgrLanguageCode)

            // The category ids follow the language code, starting at index 2
            categoryIds.forEachIndexed { id, i ->
                bindLong(2 + id, i)
            }

        }

        override fun toString(): String =
            "PostContent.sq:getAllContentForLanguageAndCategoryList"
    }

    inner class PagedPostKeysQuery<out T : Any>(
        val vgrLanguageCode: String,
        val categoryIds: Collection<Long>,
        val limit: Long,
        val offset: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(pagedPostKeysListeners, mapper) {
        /**
         * The id is null because the placeholder count depends on categoryIds.size. Only rows with
         * CollectionItem 0 and PublishStatus 3 qualify, newest PublishDate first.
         */
        override fun execute(): SqlCursor = driver.executeQuery(
            null,
            """
      |SELECT PageId, CategoryId, PublishDate
      |FROM Publication WHERE CollectionItem = 0 AND VgrLanguageCode = ? AND PublishStatus = 3 AND CategoryId IN ${createArguments(categoryIds.size)}
      |ORDER BY PublishDate DESC
      |LIMIT ? OFFSET ?
      """.trimMargin(),
            categoryIds.size + 3
        ) {
            // With 2 categories, language is index 1 and categories are 2 and 3. Limit then goes
            // to 4 and offset to 5, for 5 bindings in all.
            bindString(1, vgrLanguageCode)

            categoryIds.forEachIndexed { id, i ->
                bindLong(2 + id, i)
            }

            // Limit and offset come after the category ids
            bindLong(categoryIds.size + 2, limit)
            bindLong(categoryIds.size + 3, offset)
        }

        override fun toString(): String = "PostContent.sq:getPagedPostKeys"
    }

    inner class PagedPostKeysOfflineQuery<out T : Any>(
        val vgrLanguageCode: String,
        val categoryIds: Collection<Long>,
        val limit: Long,
        val offset: Long,
        mapper: (SqlCursor) -> T
    ) : Query<T>(pagedPostKeysOfflineListeners, mapper) {
        /**
         * The inner join keeps only pages that have an OfflinePost row. More than one such row for
         * a page would repeat that page in the results. The binding layout matches
         * PagedPostKeysQuery.
         */
        override fun execute(): SqlCursor = driver.executeQuery(
            null,
            """
      |SELECT p.PageId, CategoryId, PublishDate
      |FROM Publication p
      |INNER JOIN
      |OfflinePost op
      |ON op.PageId = p.PageId
      |WHERE CollectionItem = 0 AND VgrLanguageCode = ? AND PublishStatus = 3 AND CategoryId IN ${createArguments(categoryIds.size)}
      |ORDER BY PublishDate DESC
      |LIMIT ? OFFSET ?
      """.trimMargin(),
            categoryIds.size + 3
        ) {
            bindString(1, vgrLanguageCode)

            categoryIds.forEachIndexed { id, i ->
                bindLong(2 + id, i)
            }

            // Limit and offset come after the category ids, as in the online query.
            bindLong(categoryIds.size + 2, limit)
            bindLong(categoryIds.size + 3, offset)
        }

        override fun toString(): String = "PostContent.sq:getPagedPostKeysOffline"
    }
}

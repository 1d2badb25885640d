package app.database2

import java.util.concurrent.CopyOnWriteArrayList

class PublicationQueries(
    val database: AppDatabase,
    vgrHandleVgr: ja.d_2
) : ia.d_2(vgrHandleVgr) {

    val driver: ka.c_2 = vgrHandleVgr

    /**
     * The listener lists are CopyOnWriteArrayList, so they can be iterated while queries register
     * or drop out on other threads. A mutation never disturbs an iteration already in progress.
     */
    val postVersioningListeners: MutableList<ia.a_2<*>> =
        CopyOnWriteArrayList<ia.a_2<*>>()

    val contentCountListeners: MutableList<ia.a_2<*>> =
        CopyOnWriteArrayList<ia.a_2<*>>()


    val contentByPageIdListeners: MutableList<ia.a_2<*>> =
        CopyOnWriteArrayList<ia.a_2<*>>()


    val sectionListeners: MutableList<ia.a_2<*>> =
        CopyOnWriteArrayList<ia.a_2<*>>()

    val itemListeners: MutableList<ia.a_2<*>> =
        CopyOnWriteArrayList<ia.a_2<*>>()

    val allContentListeners: MutableList<ia.a_2<*>> =
        CopyOnWriteArrayList<ia.a_2<*>>()

    val publicationListeners: MutableList<ia.a_2<*>> =
        CopyOnWriteArrayList<ia.a_2<*>>()


    val pagedPostKeysListeners: MutableList<ia.a_2<*>> =
        CopyOnWriteArrayList<ia.a_2<*>>()


    val pagedPostKeysOfflineListeners: MutableList<ia.a_2<*>> =
        CopyOnWriteArrayList<ia.a_2<*>>()


    fun selectPostVersioning(
        vgrLanguageCode: String
    ): PostVersioningQuery<Any> {
        // Each call builds a new query object bound to this language. It is registered against
        // postVersioningListeners, so deleteByPageId reaches it.
        return PostVersioningQuery(vgrLanguageCode, PostVersionCursorMapper(PostVersionFactory))
    }

    fun insertPublication(
        pageId: Long,
        masterPageId: Long,
        collectionItem: Long,
        categoryId: Long,
        contentCategoryId: Long,
        lifelineType: Long,
        publishStatus: Long,
        ExpireDate: String,
        PublishDate: String,
        Title: String,
        FileHash: String,
        VgrLanguageCode: String,
        useLocalTimezone: Boolean
    ) {
        // The same numeric id goes to both the statement and the following o call, and must stay
        // paired with this SQL text. VALUES takes 13 placeholders in the column order listed,
        // which differs from the parameter order of this method. PageInsertBinder has to follow
        // the column order.
        driver.s(
            1239052471,
            """
            |INSERT INTO Publication(PageId, MasterPageId, CollectionItem, CategoryId, ContentCategoryId, ExpireDate, PublishDate, LifelineType, PublishStatus, Title, UseLocalTime, FileHash, VgrLanguageCode)
            |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?, ?, ?)
          """.trimMargin(),
            PageInsertBinder(
                pageId = pageId,
                masterPageId = masterPageId,
                collectionItem = collectionItem,
                categoryId = categoryId,
                contentCategoryId = contentCategoryId,
                lifelineType = lifelineType,
                publishStatus = publishStatus,
                expireDate = ExpireDate,
                publishDate = PublishDate,
                title = Title,
                fileHash = FileHash,
                vgrLanguageCode = VgrLanguageCode,
                useLocalTimezone = useLocalTimezone
            )
        )

        // Only the listener set chosen by PublicationInsertListeners is passed here. Any new query
        // over Publication has to be added there, or it will not be included on insert.
        o(1239052471, PublicationInsertListeners(this))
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
        driver.s(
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
        o(1583998663, PublicationUpdateListeners(this))
    }

    fun deleteByPageId(pageId: Long) {
        // This has no language filter, so it removes the page's rows for every language at once.
        driver.s(
            1052109699,
            """
            |DELETE FROM Publication
            |WHERE PageId = ?
          """.trimMargin(),
            PublicationPageIdBinder(pageId)
        )
        // Every query reading from Publication has to be refreshed after a delete
        o(1052109699) {
            // The nine lists are joined with + into a new list at the moment the lambda runs. A
            // listener list added to this class has to be appended here too.
            database.publicationQueries.pagedPostKeysListeners + database.publicationQueries.sectionListeners + database.publicationQueries.allContentListeners + database.publicationQueries.itemListeners + database.publicationQueries.contentCountListeners + database.publicationQueries.publicationListeners + database.publicationQueries.pagedPostKeysOfflineListeners + database.publicationQueries.postVersioningListeners + database.publicationQueries.contentByPageIdListeners
        }

    }

    fun countContentForLanguage(
        vgrLanguageCode: String
    ): ContentCountQuery<Any> {
        // COUNT(PageId) skips rows whose PageId is NULL. An unknown language yields 0, not an
        // empty result.
        return ContentCountQuery(vgrLanguageCode, ContentCountMapper)
    }

    fun selectContentByPageId(
        pageId: Long
    ): ContentByPageIdQuery<Any> {
        // There is no language filter, so a page stored under several languages returns one row
        // per language.
        return ContentByPageIdQuery(pageId, PageContentCursorMapper(PageContentFactory))
    }

    fun selectAllContentForCategories(
        vgrLanguageCode: String,
        categoryIds: List<Long>
    ): AllContentForCategoriesQuery<Any> {
        // Passing an empty categoryIds gives an IN clause with no entries.
        return AllContentForCategoriesQuery(
            vgrLanguageCode,
            categoryIds,
            PublicationCursorMapper(PublicationRowFactory)
        )
    }

    fun selectPagedPostKeys(
        vgrLanguageCode: String,
        categoryIds: ArrayList<Long>,
        limit: Long,
        offset: Long
    ): PagedPostKeysQuery<Any> {
        return PagedPostKeysQuery(
            vgrLanguageCode,
            categoryIds,
            limit,
            offset,
            PostKeyCursorMapper(PostKeyFactory)
        )
    }

    fun selectPagedPostKeysOffline(
        vgrLanguageCode: String,
        categoryIds: ArrayList<Long>,
        limit: Long,
        offset: Long
    ): PagedPostKeysOfflineQuery<Any> {
        return PagedPostKeysOfflineQuery(
            vgrLanguageCode,
            categoryIds,
            limit,
            offset,
            OfflinePostKeyCursorMapper(OfflinePostKeyFactory)
        )
    }

    inner class PostVersioningQuery<out T : Any>(
        val vgrLanguageCode: String,
        mapper: (ka.b_2) -> T
    ) : ia.a_2<T>(postVersioningListeners, mapper) {
        /**
         * Language code is bound at index 1, which is the only placeholder.
         */
        override fun a(): ka.b_2 = driver.F0(
            1220612319,
            """
      |SELECT PageId, FileHash, CategoryId
      |FROM Publication
      |WHERE VgrLanguageCode = ?
      """.trimMargin(),
            1
        ) {
            b(1, vgrLanguageCode)
        }


        override fun toString(): String = "PostContent.sq:getPostVersioningForLanguage"
    }

    inner class ContentCountQuery<out T : Any>(
        val vgrLanguageCode: String,
        mapper: (ka.b_2) -> T
    ) : ia.a_2<T>(contentCountListeners, mapper) {
        override fun a(): ka.b_2 = driver.F0(
            -89218029,
            """
      |SELECT COUNT(PageId)
      |FROM Publication
      |WHERE VgrLanguageCode = ?
      """.trimMargin(),
            1
        ) {
            b(1, vgrLanguageCode)
        }

        override fun toString(): String = "PostContent.sq:getContentCountForLanguage"
    }

    inner class ContentByPageIdQuery<out T : Any>(
        val pageId: Long,
        mapper: (ka.b_2) -> T
    ) : ia.a_2<T>(contentByPageIdListeners, mapper) {
        override fun a(): ka.b_2 = driver.F0(
            2116144114,
            """
      |SELECT PageId, MasterPageId, CollectionItem, CategoryId, ContentCategoryId, ExpireDate, PublishDate, LifelineType, PublishStatus, Title, UseLocalTime, FileHash
      |FROM Publication
      |WHERE PageId = ?
      """.trimMargin(),
            1
        ) {
            c(1, pageId)
        }

        override fun toString(): String = "PostContent.sq:getContentForPageId"
    }

    inner class AllContentForCategoriesQuery<out T : Any>(
        val vgrLanguageCode: String,
        val categoryIds: Collection<Long>,
        mapper: (ka.b_2) -> T
    ) : ia.a_2<T>(allContentListeners, mapper) {
        /**
         * The id is null because the SQL text changes with the number of categories. The parameter
         * count is the categories plus one, so 3 categories give 4 bindings.
         */
        override fun a(): ka.b_2 = driver.F0(
            null,
            """
      |SELECT PageId, MasterPageId, CollectionItem, CategoryId, ContentCategoryId, ExpireDate, PublishDate, LifelineType, PublishStatus, Title, UseLocalTime, FileHash
      |FROM Publication
      |WHERE VgrLanguageCode = ? AND CategoryId IN ${n(categoryIds.size)}
      """.trimMargin(),
            categoryIds.size + 1
        ) {
            b(1, vgrLanguageCode)

            // The category ids follow the language code, starting at index 2
            categoryIds.forEachIndexed { id, i ->
                c(2 + id, i)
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
        mapper: (ka.b_2) -> T
    ) : ia.a_2<T>(pagedPostKeysListeners, mapper) {
        /**
         * The id is null because the placeholder count depends on categoryIds.size. Only rows with
         * CollectionItem 0 and PublishStatus 3 qualify, newest PublishDate first.
         */
        override fun a(): ka.b_2 = driver.F0(
            null,
            """
      |SELECT PageId, CategoryId, PublishDate
      |FROM Publication WHERE CollectionItem = 0 AND VgrLanguageCode = ? AND PublishStatus = 3 AND CategoryId IN ${n(categoryIds.size)}
      |ORDER BY PublishDate DESC
      |LIMIT ? OFFSET ?
      """.trimMargin(),
            categoryIds.size + 3
        ) {
            // With 2 categories, language is index 1 and categories are 2 and 3. Limit then goes
            // to 4 and offset to 5, for 5 bindings in all.
            b(1, vgrLanguageCode)

            categoryIds.forEachIndexed { id, i ->
                c(2 + id, i)
            }

            // Limit and offset come after the category ids
            c(categoryIds.size + 2, limit)
            c(categoryIds.size + 3, offset)
        }

        override fun toString(): String = "PostContent.sq:getPagedPostKeys"
    }

    inner class PagedPostKeysOfflineQuery<out T : Any>(
        val vgrLanguageCode: String,
        val categoryIds: Collection<Long>,
        val limit: Long,
        val offset: Long,
        mapper: (ka.b_2) -> T
    ) : ia.a_2<T>(pagedPostKeysOfflineListeners, mapper) {
        /**
         * The inner join keeps only pages that have an OfflinePost row. More than one such row for
         * a page would repeat that page in the results. The binding layout matches
         * PagedPostKeysQuery.
         */
        override fun a(): ka.b_2 = driver.F0(
            null,
            """
      |SELECT p.PageId, CategoryId, PublishDate
      |FROM Publication p
      |INNER JOIN
      |OfflinePost op
      |ON op.PageId = p.PageId
      |WHERE CollectionItem = 0 AND VgrLanguageCode = ? AND PublishStatus = 3 AND CategoryId IN ${n(categoryIds.size)}
      |ORDER BY PublishDate DESC
      |LIMIT ? OFFSET ?
      """.trimMargin(),
            categoryIds.size + 3
        ) {
            b(1, vgrLanguageCode)

            categoryIds.forEachIndexed { id, i ->
                c(2 + id, i)
            }

            // Limit and offset come after the category ids, as in the online query.
            c(categoryIds.size + 2, limit)
            c(categoryIds.size + 3, offset)
        }

        override fun toString(): String = "PostContent.sq:getPagedPostKeysOffline"
    }
}

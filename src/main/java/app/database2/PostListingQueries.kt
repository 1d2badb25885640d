/*
 * Holds the statements for the PostListing table, keyed by page id and language code. Three read
 * queries (one row, all rows for a language, or a language's rows within a category list) each
 * register in their own listener list. insert, update and deleteByLanguageCode write rows and then
 * call notifyQueries so registered queries refresh. The delete names all three lists itself, while
 * insert and update take theirs from OfflineListSupplier and ListSupplier built on this holder.
 */
package app.database2

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.concurrent.CopyOnWriteArrayList

class PostListingQueries(
    val database: AppDatabase,
    private val driver: SqlDriver,
) : TransacterImpl(driver) {
    /**
     * Each read query class registers in its own list, and CopyOnWriteArrayList lets queries be
     * added or removed while a notification iterates over it.
     */
    val listingListeners = CopyOnWriteArrayList<Query<*>>()
    val allListingsListeners = CopyOnWriteArrayList<Query<*>>()
    val categoriesListeners = CopyOnWriteArrayList<Query<*>>()

    /**
     * Clears a whole language in one statement, which can affect queries of every shape, so all
     * three lists are combined below.
     */
    fun deleteByLanguageCode(vgrLanguageCode: String) {
        driver.execute(-1673747187, """
            |DELETE FROM PostListing
            |WHERE vgrLanguageCode = ?
        """.trimMargin(), 1) {
            bindString(1, vgrLanguageCode)
        }
        notifyQueries(-1673747187) {
            val queries = database.postListingQueries
            val listings = queries.listingListeners.plus(queries.allListingsListeners)
            // plus builds new lists and leaves the three listener lists unchanged.
            database.postListingQueries.categoriesListeners.plus(listings)
        }
    }

    /**
     * Columns are read by SELECT position 0 to 3; the !! holds because PostListing declares every
     * column NOT NULL.
     */
    fun <T : Any> getAllListings(
        vgrLanguageCode: String,
        mapper: (pageid: Long, vgrLanguageCode: String, fileHash: String, categoryId: Long) -> T
    ) =
        AllListingsQuery(
            vgrLanguageCode = vgrLanguageCode,
        ) { cursor ->
            mapper(
                cursor.getLong(0)!!,
                cursor.getString(1)!!,
                cursor.getString(2)!!,
                cursor.getLong(3)!!
            )
        }

    fun getAllListings(vgrLanguageCode: String) =
        getAllListings(
            vgrLanguageCode,
            PostListingCreator
        )

    /**
     * The id list is stored in the query and expanded on each execute, so the query keeps that
     * list's length for its whole life.
     */
    fun <T : Any> getListingsByCategories(
        vgrLanguageCode: String,
        categoryIdList: List<Long>,
        mapper: (pageid: Long, vgrLanguageCode: String, fileHash: String, categoryId: Long) -> T
    ) = ListingsByCategoriesQuery(
        vgrLanguageCode = vgrLanguageCode,
        categoryIdList = categoryIdList,
    ) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getLong(3)!!
        )
    }

    /**
     * Uses LanguageFileMapper, whereas getAllListings uses PostListingCreator.
     */
    fun getListingsByCategories(vgrLanguageCode: String, categoryIdList: List<Long>) =
        getListingsByCategories(
            vgrLanguageCode,
            categoryIdList,
            LanguageFileMapper
        )

    fun <T : Any> getListing(
        pageId: Long,
        vgrLanguageCode: String,
        mapper: (pageid: Long, vgrLanguageCode: String, fileHash: String, categoryId: Long) -> T
    ) = ListingQuery(
        pageId = pageId,
        vgrLanguageCode = vgrLanguageCode,
    ) { cursor ->
        mapper(
            cursor.getLong(0)!!,
            cursor.getString(1)!!,
            cursor.getString(2)!!,
            cursor.getLong(3)!!
        )
    }

    fun getListing(pageId: Long, vgrLanguageCode: String) =
        getListing(
            pageId,
            vgrLanguageCode,
            LanguageFileMapperCopy
        )

    /**
     * Parameter order (pageid, categoryId, vgrLanguageCode, fileHash) differs from the column
     * order bound below. Inserting a pair that already exists violates the primary key, and the
     * driver fails.
     */
    fun insert(
        pageid: Long,
        categoryId: Long,
        vgrLanguageCode: String,
        fileHash: String
    ) {
        driver.execute(-1038080766, """
            |INSERT INTO PostListing(pageid, vgrLanguageCode, fileHash, categoryId)
            |VALUES(?, ?, ?, ?)
        """.trimMargin(), 4) {
            bindLong(1, pageid)
            bindString(2, vgrLanguageCode)
            bindString(3, fileHash)
            bindLong(4, categoryId)
        }
        notifyQueries(-1038080766, OfflineListSupplier(this))
    }

    /**
     * Only the row matching both pageid and vgrLanguageCode changes; an absent pair updates
     * nothing but still notifies. Bind order differs from parameter order: update(3, 10, "h",
     * "en") binds fileHash "h", categoryId 3, pageid 10 and language "en".
     */
    fun update(
        categoryId: Long,
        pageid: Long,
        fileHash: String,
        vgrLanguageCode: String
    ) {
        driver.execute(
            -693134574, """
            |UPDATE PostListing
            |SET
            |    fileHash = ?,
            |    categoryId = ?
            |WHERE pageid = ? AND vgrLanguageCode = ?
        """.trimMargin(), 4
        ) {
            bindString(1, fileHash)
            bindLong(2, categoryId)
            bindLong(3, pageid)
            bindString(4, vgrLanguageCode)
        }
        notifyQueries(-693134574, ListSupplier(this))
    }

    inner class ListingQuery<out T : Any>(
        private val pageId: Long,
        private val vgrLanguageCode: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(listingListeners, mapper) {
        override fun execute(): SqlCursor = driver.executeQuery(-891745257, """
              |SELECT pageid, vgrLanguageCode, fileHash, categoryId
              |FROM PostListing
              |WHERE pageid = ? AND vgrLanguageCode = ?
          """.trimMargin(), 2) {
            bindLong(1, pageId)
            bindString(2, vgrLanguageCode)
        }

        override fun toString(): String = "PostListing.sq:getListing"
    }

    inner class AllListingsQuery<out T : Any>(
        private val vgrLanguageCode: String,
        mapper: (SqlCursor) -> T
    ) : Query<T>(allListingsListeners, mapper) {
        override fun execute(): SqlCursor = driver.executeQuery(
            -1238604285,
            """
            |SELECT pageid, vgrLanguageCode, fileHash, categoryId
            |FROM PostListing
            |WHERE vgrLanguageCode = ?
            """.trimMargin(),
            1
        ) {
            bindString(1, vgrLanguageCode)
        }

        override fun toString(): String = "PostListing.sq:getAllPostListings"
    }

    inner class ListingsByCategoriesQuery<out T : Any>(
        private val vgrLanguageCode: String,
        private val categoryIdList: Collection<Long>,
        mapper: (SqlCursor) -> T
    ) : Query<T>(categoriesListeners, mapper) {
        override fun execute(): SqlCursor {
            // createArguments yields one placeholder per id. For ids [4, 7] it gives "(?, ?)", so
            // the statement takes 3 arguments: the language code at 1, then 4 and 7 at 2 and 3.
            val categoryIdListIndexes = createArguments(count = categoryIdList.size)
            // The identifier is null because the SQL text changes with the list size, so one
            // cached statement could not serve every call.
            return driver.executeQuery(
                null,
                """
                |SELECT pageid, vgrLanguageCode, fileHash, categoryId
                |FROM PostListing
                |WHERE vgrLanguageCode = ? AND categoryId IN $categoryIdListIndexes
                """.trimMargin(),
                1 + categoryIdList.size
            ) {
                bindString(1, vgrLanguageCode)
                // Category ids follow the language code, starting at index 2
                categoryIdList.forEachIndexed { index, categoryId ->
                    bindLong(2 + index, categoryId)
                }
            }
        }

        override fun toString(): String = "PostListing.sq:getAllPostingListingsWithCategories"
    }
}

/*
 * Stores and reads manifest listings through the database's generated postListingQueries, writing
 * the caller's key into vgrLanguageCode. saveListings only inserts, so replacing a key's listings
 * means calling deleteListingsByHash for that key first.
 */
package app.posts

import app.database2.AppDatabase
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.generated.v4.manifest.PostListing

/**
 * The media store that DataAccessors hands out over the content database; the listing hash is the
 * key stored in the PostListing table's vgrLanguageCode column.
 */
class PostListingDaoImpl(val database: AppDatabase) : PostListingDao {

    override fun deleteListingsByHash(listingHash: String) {
        database.postListingQueries.deleteByLanguageCode(listingHash)
    }

    override fun saveListings(postListings: List<PostListing>, postHash: String) {
        // All inserts share one transaction, so a failure leaves none of the batch stored. An
        // empty list inserts nothing.
        database.transaction {
            for (listing in postListings) {
                database.postListingQueries.insert(
                    pageid = listing.PageId.toLong(),
                    categoryId = listing.CategoryId.toLong(),
                    vgrLanguageCode = postHash,
                    fileHash = listing.FileHash
                )
            }
        }
    }

    /**
     * Each category is passed as its Long id. The mapper ignores the second column, narrows the
     * ids to Int and passes the values to PostListing in the order fileHash, pageid, categoryId.
     */
    override fun getListingsByCategories(
        listingHash: String,
        categories: Array<ContentCategory>
    ): List<PostListing> = database.postListingQueries
        .getListingsByCategories(listingHash, categories.map { it.id.toLong() }) { pageid, _, fileHash, categoryId ->
            PostListing(fileHash, pageid.toInt(), categoryId.toInt())
        }
        .executeAsList()
}

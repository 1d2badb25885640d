package app.database2

import com.squareup.sqldelight.Query

/**
 * Returns all three post-listing listener lists so that one notification re-runs page, listing and
 * category queries.
 */
internal class OfflineListSupplier(private val database: PostListingQueries) : () -> List<Query<*>> {
    override fun invoke() =
        database.database.postListingQueries.listingListeners +
            database.database.postListingQueries.allListingsListeners +
            database.database.postListingQueries.categoriesListeners
}

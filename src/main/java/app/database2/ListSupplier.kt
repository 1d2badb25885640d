/*
 * Produces a new list joining the listing, all-listings and categories listener lists, reached
 * through the given queries object's database, for notifying those queries.
 */
package app.database2

import com.squareup.sqldelight.Query

internal class ListSupplier(private val database: PostListingQueries) : () -> List<Query<*>> {
    override fun invoke() =
        database.database.postListingQueries.listingListeners +
            database.database.postListingQueries.allListingsListeners +
            database.database.postListingQueries.categoriesListeners
}

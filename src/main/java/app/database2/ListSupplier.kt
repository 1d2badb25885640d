package app.database2

import com.squareup.sqldelight.Query

/**
 * Builds the same combined listener list as OfflineListSupplier, which is page, listing and
 * category.
 */
private class ListSupplier(private val database: PostListingQueries) : () -> List<Query<*>> {
    override fun invoke() =
        database.database.postListingQueries.pageListeners +
            database.database.postListingQueries.listeners +
            database.database.postListingQueries.categoryListeners
}

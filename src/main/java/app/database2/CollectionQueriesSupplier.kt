/*
 * Supplies, on each call, one new list joining the same nine publication listener lists in the
 * same order as AssetQueriesSupplier, reached through registry.database. Because + builds a fresh
 * list each time, queries registered after an earlier call are still included.
 */
package app.database2

import com.squareup.sqldelight.Query

class CollectionQueriesSupplier(private val registry: PublicationQueries) : () -> List<Query<*>> {
    override fun invoke() : List<Query<*>> {
        return registry.database.publicationQueries.pagedPostKeysListeners +
            registry.database.publicationQueries.sectionListeners +
            registry.database.publicationQueries.allContentListeners +
            registry.database.publicationQueries.itemListeners +
            registry.database.publicationQueries.contentCountListeners +
            registry.database.publicationQueries.publicationListeners +
            registry.database.publicationQueries.pagedPostKeysOfflineListeners +
            registry.database.publicationQueries.postVersioningListeners +
            registry.database.publicationQueries.contentByPageIdListeners
    }
}

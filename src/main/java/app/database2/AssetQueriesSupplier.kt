/*
 * Supplies, on each call, one new list that joins nine publication listener lists, reached through
 * registry.database rather than through registry itself. Because + builds a fresh list every time,
 * a query registered after an earlier call is still included on the next one.
 */
package app.database2

import com.squareup.sqldelight.Query

class AssetQueriesSupplier(private val registry: PublicationQueries) : () -> List<Query<*>> {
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

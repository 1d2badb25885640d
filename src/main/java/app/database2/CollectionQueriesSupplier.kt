package app.database2

import app.functions.Function0
import app.transacter.Listeners

/**
 * Returns the same set of publication listener lists as AssetQueriesSupplier, so both must be kept
 * in step.
 */
class CollectionQueriesSupplier(private val registry: PublicationQueries) : Function0<List<Listeners>> {
    override fun invoke() : List<Listeners> {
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

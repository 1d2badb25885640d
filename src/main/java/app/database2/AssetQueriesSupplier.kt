package app.database2

import app.functions.Function0
import app.transacter.Listeners

/**
 * Gathers every publication query listener list, so one notification reaches all of them; a new
 * list must be added here.
 */
class AssetQueriesSupplier(private val registry: PublicationQueries) : Function0<List<Listeners>> {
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

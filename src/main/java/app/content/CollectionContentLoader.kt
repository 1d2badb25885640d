/*
 * Fetches a collection's content with the shared Retrofit service on Dispatchers.IO, asking the
 * production environment for version 2 with SAS query parameters.
 */
package app.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.torvitia.lifeline.data.LifelineApi
import org.torvitia.lifeline.data.generated.v4.content.other.CollectionContent

internal suspend fun ContentApiImpl.loadCollectionContent(
    contentId: Int
): CollectionContent? = withContext(Dispatchers.IO) {
    val response = service.getCollectionContent(
        env = "production",
        version = 2,
        pageId = contentId,
        options = LifelineApi.SasTokenParams.sasQueryParams
    )
    
    val collectionContent = response.body()
    // Retrofit's body() is null for an unsuccessful response, so that case returns null; otherwise
    // FileHash takes the Content-MD5 header, or an empty string if the header is missing.
    if (response.isSuccessful) {
        // this is for validating file after.
        val responseInputStream = response.raw().headers["Content-MD5"]
        collectionContent?.FileHash = responseInputStream ?: ""
    }

    collectionContent
}

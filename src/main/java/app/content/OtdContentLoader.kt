/*
 * Loads OTD content through the shared ContentApiImpl service on Dispatchers.IO, asking the
 * production environment for version 2 with SAS query parameters.
 */
package app.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.torvitia.lifeline.data.LifelineApi
import org.torvitia.lifeline.data.generated.v4.content.otd.OTDContent

internal suspend fun ContentApiImpl.getOTDContent(
    contentId: Int
): OTDContent? = withContext(Dispatchers.IO) {
    val response = service.getOtdContent(
        env = "production",
        version = 2,
        pageId = contentId,
        options = LifelineApi.SasTokenParams.sasQueryParams
    )

    val otdContent = response.body()
    // On failure Retrofit's body() is null, so null is returned; on success a missing Content-MD5
    // header gives FileHash an empty string.
    if (response.isSuccessful) {
        // this is for validating file after.
        val responseInputStream = response.raw().headers["Content-MD5"]
        otdContent?.FileHash = responseInputStream ?: ""
    }

    otdContent
}

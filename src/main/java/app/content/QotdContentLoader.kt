/*
 * Extension on ContentApiImpl that fetches QOTD content on Dispatchers.IO, making the same
 * production, version 2 request as the OTD loader.
 */
package app.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.torvitia.lifeline.data.LifelineApi
import org.torvitia.lifeline.data.generated.v4.content.qotd.QOTDContent

internal suspend fun ContentApiImpl.getQOTDContent(
    contentId: Int
): QOTDContent? = withContext(Dispatchers.IO) {
    val response = service.getQotdContent(
        env = "production",
        version = 2,
        pageId = contentId,
        options = LifelineApi.SasTokenParams.sasQueryParams
    )

    val qotdContent = response.body()
    // The header is copied only for a successful response; an unsuccessful one returns the null
    // body Retrofit gives.
    if (response.isSuccessful) {
        // this is for validating file after.
        val responseInputStream = response.raw().headers["Content-MD5"]
        qotdContent?.FileHash = responseInputStream ?: ""
    }

    qotdContent
}

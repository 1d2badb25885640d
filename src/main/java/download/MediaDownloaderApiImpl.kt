/*
 * Builds a Retrofit client for the media service and adds up the sizes a batch of downloads will
 * fetch, asking for headers one request at a time.
 */
package download

import app.cache.CacheManager
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import app.network.ApiClientFactory
import java.util.concurrent.Executors

internal class MediaDownloaderApiImpl(val environment: CacheManager) {

    suspend fun getTotalBytesToDownload(requests: List<DownloadRequest>): Long {
        val builder2 = Retrofit.Builder()
        builder2.baseUrl("https://media-service.example/")
        val converterFactory = ScalarsConverterFactory.create()
        builder2.addConverterFactory(converterFactory)
        builder2.callbackExecutor(Executors.newSingleThreadExecutor())
        val clientFactory = ApiClientFactory.create()
        builder2.client(clientFactory)
        val create = builder2.build().create(DownloadApi::class.java)

        return requests.fold(0L) { bytesToDownload, item ->
            val response = create.getHeaders(item.url)
            // A missing or non-numeric Content-Length counts as 0, so two URLs, one reporting 500
            // and the other nothing, give a total of 500.
            val contentLength = response.headers()["Content-Length"]?.toLongOrNull() ?: 0L

            (bytesToDownload + contentLength)
        }
    }
}

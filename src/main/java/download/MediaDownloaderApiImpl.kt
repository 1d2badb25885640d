package download

import app.cache.CacheManager
import mf.Retrofit
import pf.k_2
import app.network.ApiClientFactory
import java.util.concurrent.Executors

internal class MediaDownloaderApiImpl(val environment: CacheManager) {

    /**
     * Sums Content-Length from a headers request per URL; a missing or non-numeric header counts
     * as 0, so the total can be low.
     */
    suspend fun getTotalBytesToDownload(requests: List<DownloadRequest>): Long {
        val builder2 = Retrofit.Builder()
        builder2.a("https://media-service.example/")
        val converterFactory = k_2()
        builder2.d.add(converterFactory)
        builder2.c(Executors.newSingleThreadExecutor())
        val clientFactory = ApiClientFactory.create()
        builder2.b = clientFactory
        val create = builder2.b().b(DownloadApi::class.java)

        // Headers are fetched one URL at a time, in list order.
        return requests.fold(0L) { bytesToDownload, item ->
            val response = create.getHeaders(item.url)
            val contentLength = response.a.o.b("Content-Length")?.toLongOrNull() ?: 0L

            (bytesToDownload + contentLength)
        }
    }
}

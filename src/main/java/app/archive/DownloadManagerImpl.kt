/*
 * Routes archive download requests to one of two delegate sources, chosen by whether the item's
 * publication is a collection item. Both delegates share one lazily built Fetch client, which is
 * created only when the first delegate is built. destroy tears down both delegates before
 * cancelling and closing that shared client.
 */
package app.archive

import android.content.Context
import app.network.ApiClientFactory
import app.cache.CacheManager
import archive2.ArchiveItem
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import kotlinx.coroutines.flow.Flow
import org.torvitia.generic.downloader.Download
import org.torvitia.lifeline.data.generated.isCollectionItem
import org.torvitia.lifeline.ui.archive.DownloadState

class DownloadManagerImpl(
    context: Context,
    private val mediaCacheRetriever: CacheManager
) : DownloadSource {

    /**
     * The client allows up to 20 parallel downloads, reports progress every 1000 ms, retries
     * automatically when the network returns, and makes its HTTP calls through the OkHttp client
     * from ApiClientFactory.
     */
    private val cacheLazy = lazy {
        val configuration = FetchConfiguration.Builder(context)
            .setNamespace("ArchiveDownloader")
            .enableRetryOnNetworkGain(true)
            .setDownloadConcurrentLimit(20)
            .setProgressReportingInterval(1000L)
            .setHttpDownloader(OkHttpDownloader(ApiClientFactory.create()))
            .build()
        Fetch.Impl.getInstance(configuration)
    }


    private val collectionDownloaderLazy = lazy {
        ChildDownloadSource(cache, mediaCacheRetriever)
    }

    private val postDownloaderLazy = lazy {
        PublicationDownloadSource(cache, mediaCacheRetriever)
    }


    private val cache: Fetch get() = cacheLazy.value

    override suspend fun fetchDownloads(item: ArchiveItem): Flow<DownloadState> {
        return if (item.publication.isCollectionItem()) {
            collectionDownloaderLazy.value.fetchDownloads(item)
        } else {
            postDownloaderLazy.value.fetchDownloads(item)
        }
    }

    override fun getDownloads(requestItem: ArchiveItem): List<Download> {
        // A null publication makes this block null, so the result is an empty list.
        val downloads = requestItem.publication?.let { publication ->
            if (publication.isCollectionItem()) {
                collectionDownloaderLazy.value.getDownloads(requestItem)
            } else {
                postDownloaderLazy.value.getDownloads(requestItem)
            }
        }

        return downloads ?: emptyList()
    }

    override fun destroy() {
        // Reading value builds any delegate not yet created, and with it the Fetch instance,
        // before destroying it.
        collectionDownloaderLazy.value.destroy()
        postDownloaderLazy.value.destroy()

        // The isClosed check keeps a second destroy from calling cancelAll or close on an already
        // closed client.
        if (!cache.isClosed) {
            cache.cancelAll()
            cache.close()
        }
    }
}

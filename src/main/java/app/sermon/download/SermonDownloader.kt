/*
 * Holds the shared Fetch instance, the content resolver wrapper and the free space check that
 * downloadTape relies on.
 */
package app.sermon.download

import android.content.Context
import app.network.ApiClientFactory
import app.download.ContentResolverHolder
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import app.queue.DownloadQueue
import java.io.File

/**
 * Provides downloading capabilities to your player.
 */
class SermonDownloader(val context: Context, downloadQueue: DownloadQueue) {

    /**
     * Fetch is built on first access of fetch, allowing five concurrent downloads, retrying when
     * the network returns and reporting progress every 1000 ms.
     */
    private val fetchLazy = lazy {
        val fetchConfiguration =
            FetchConfiguration.Builder(context)
            .setHttpDownloader(OkHttpDownloader(ApiClientFactory.create()))
            .enableRetryOnNetworkGain(true)
            .setDownloadConcurrentLimit(5)
            .setNamespace("SermonDownloader")
            .setProgressReportingInterval(1000L)
            .build()
        Fetch.getInstance(fetchConfiguration)
    }

    val fetch: Fetch
        get() = fetchLazy.value

    val mediaStore = ContentResolverHolder(context.contentResolver)

    /*
    Checks to make sure we have enough space to complete this download
     */
    fun hasFreeSpace(): Boolean {
        val internalStorageDir = File(context.filesDir, "Radio")
        // The folder is created first because usableSpace reports 0 for a path that does not
        // exist.
        if (internalStorageDir.exists().not())
            internalStorageDir.mkdirs()
        // Compares the bytes usable on that folder's volume with the fixed threshold 1048576000.
        return internalStorageDir.usableSpace > 1048576000L
    }
}

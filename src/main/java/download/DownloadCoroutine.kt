/*
 * Runs a batch of file downloads in order and turns each file's save states into DownloadEvent
 * values for one collector. It first sums the expected bytes through the owner's HEAD requests.
 * Then, for each request, it checks free cache space, streams the body with saveFile on the IO
 * dispatcher and counts finished and failed items. The counters and the running byte total live in
 * run and are shared across all requests, so progress is reported over the whole batch rather than
 * per file.
 */
package download

import android.os.StatFs
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.Dispatchers
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import vd.DownloadEvent
import app.network.ApiClientFactory
import java.util.concurrent.Executors

internal class DownloadCoroutine(
    private val owner: MediaDownloaderApiImpl,
    private val requests: List<DownloadRequest>
) {
    /**
     * Emits Started first, and emits Completed only when finished plus failed items equal the
     * number of requests.
     */
    suspend fun run(collector: FlowCollector<DownloadEvent>) {
        var downloadedItems = 0
        var itemsWithError = 0
        var downloadedBytes = 0L
        var proportion = 0
        val builder2 = Retrofit.Builder()
        builder2.baseUrl("https://media-service.example/")
        val converterFactory = ScalarsConverterFactory.create()
        builder2.addConverterFactory(converterFactory)
        builder2.callbackExecutor(Executors.newSingleThreadExecutor())
        val clientFactory = ApiClientFactory.create()
        builder2.client(clientFactory)
        val service = builder2.build().create(DownloadApi::class.java)

        collector.emit(DownloadEvent.Started)
        // Sums Content-Length over all requests before any body is fetched, and this total is the
        // divisor for every progress percentage.
        val bytesToInstall = owner.getTotalBytesToDownload(requests)
        requests.forEach { request ->
            val statFs = StatFs(owner.environment.getCacheDir().path)
            val availableBlocks = statFs.blockSizeLong * statFs.availableBlocksLong
            // 1000 MB
            val maxDownloadSize = 1048576000L - downloadedBytes

            // Stop when less than 1000 MB of free space is left
            if (availableBlocks < 1048576000L) {
                // Returns from run altogether, so the remaining requests are skipped and no
                // Completed event follows.
                return
            }

            val call = service.downloadFile(request.url)
            saveFile(
                path = request.destinationFile.absolutePath,
                response = call,
                maxBytes = maxDownloadSize
            ).flowOn(
                Dispatchers.IO
            ).distinctUntilChanged().collect { state ->
                when (state) {
                    is DownloadState.Failed -> {
                        itemsWithError++
                        collector.emit(DownloadEvent.ItemFailed(state.cause, state.code))

                        if (downloadedItems + itemsWithError == requests.size) {
                            collector.emit(DownloadEvent.Completed)
                        }
                    }
                    is DownloadState.Finished -> {
                        downloadedItems++
                        downloadedBytes += state.totalBytes

                        // The last item to end emits Completed in place of ItemFinished; for
                        // example, with three requests where one failed and one finished, the
                        // third finishing makes 3 equal the size.
                        if (downloadedItems + itemsWithError == requests.size) {
                            collector.emit(DownloadEvent.Completed)
                        } else {
                            collector.emit(DownloadEvent.ItemFinished(request))
                        }
                    }
                    is DownloadState.Progress -> {
                        // This is the percentage over the whole batch: with 4000 bytes from
                        // earlier files, 1000 bytes of this one and 10000 expected, it is 50, and
                        // it is emitted only when it rises above the last value sent.
                        val newProportion = ((downloadedBytes + state.bytes) * 100.0 / bytesToInstall).toInt()
                        if (newProportion > proportion) {
                            collector.emit(DownloadEvent.Progress(newProportion))

                            proportion = newProportion
                        }
                    }
                    DownloadState.Starting -> {
                    }
                }
            }
        }
    }
}

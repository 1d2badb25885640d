/*
 * Returns the block the service launches. DownloadCoroutine's events are emitted on the IO
 * dispatcher and handled in the launching scope. With or without a worker, the block ends by
 * leaving the foreground and stopping the service.
 */
package vd

import download.DownloadCoroutine
import download.DownloadRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import org.torvitia.generic.downloader.Download
import org.torvitia.lifeline.services.MediaDownloadService

/**
 * The run that MediaDownloadService launches: downloads each request in turn through the
 * service's worker, shows the percent, caches each finished file, then leaves the foreground.
 * The last item ends in Completed rather than ItemFinished, so it is cached there unless it failed.
 */
fun DownloadLoop(service: MediaDownloadService, urlList: List<DownloadRequest>): suspend CoroutineScope.() -> Unit = {
    val worker = service.downloadWorker
    if (worker != null) {
        // Whether the final request's ended event was a failure; Completed reads it to skip
        // caching that file.
        var lastFailed = false
        var itemsEnded = 0
        flow<DownloadEvent> { DownloadCoroutine(worker, urlList).run(this) }
            .flowOn(Dispatchers.IO)
            .collect { event ->
                when (event) {
                    is DownloadEvent.Progress -> service.updateProgress(event.percent)
                    is DownloadEvent.ItemFinished -> {
                        lastFailed = false
                        itemsEnded++
                        service.cacheDownload(Download(event.request.url, event.request.destinationFile.path))
                    }
                    is DownloadEvent.ItemFailed -> lastFailed = ++itemsEnded == urlList.size
                    DownloadEvent.Completed -> if (!lastFailed) {
                        // lastOrNull gives null for an empty list, and then nothing is cached.
                        urlList.lastOrNull()?.let { service.cacheDownload(Download(it.url, it.destinationFile.path)) }
                    }
                    DownloadEvent.Started -> {}
                }
            }
    }
    service.transitionToBackground(true)
    service.stopSelf()
}

/*
 * Starts the download for an archive item's publication and streams its state into a producer
 * channel. Each destination gets a .temp suffix, and image-flagged entries are skipped. Only the
 * first remaining request is queued, with a DownloadStatusListener attached to it. The channel
 * closes at once when there is no publication or no request. The function then suspends until the
 * channel closes, deletes leftover .temp files and detaches the listener.
 */
package org.torvitia.lifeline.ui.archive

import app.archive.PublicationDownloadSource
import app.sermon.download.DownloadFailureCallback
import archive2.ArchiveItem
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.exception.FetchException
import com.tonyodev.fetch2core.FetchObserver
import java.io.File
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

suspend fun downloadPublication(
    scope: ProducerScope<DownloadState>,
    publicationHolder: ArchiveItem,
    downloader: PublicationDownloadSource,
) {
    var fetchListener: FetchObserver<Download>? = null
    var firstRequestId: Request? = null

    if (publicationHolder.publication != null) {
        // onEach changes dest on the returned download objects in place, so each request writes to
        // the temporary path that the listener later renames.
        downloader.getDownloads(publicationHolder).onEach { it.dest += ".temp" }.mapNotNull { download ->
            // Downloads flagged as images are not queued.
            Request(download.url, download.dest).takeIf { download.extra_status != "imageFlag" }
        }.let { downloadOnlyRequestsList ->

            val firstRequest: Request? = downloadOnlyRequestsList.firstOrNull()
            firstRequestId = firstRequest // its id is used to detach the listener in awaitClose().

            if (firstRequest != null) {
                val listener = DownloadStatusListener(scope, downloader, publicationHolder, firstRequest)
                fetchListener = listener

                // Nothing is attached or enqueued when the Fetch instance is already closed.
                downloader.fetch.takeIf { !it.isClosed }?.let {
                    // The listener is registered under the request's id, and
                    // DownloadFailureCallback receives the same request and scope as the enqueue
                    // error callback.
                    it.attachFetchObserversForDownload(firstRequest.id, listener).enqueue(
                            firstRequest,
                            null,
                            DownloadFailureCallback(firstRequest, scope)
                    )
                }
            } else {
                scope.close(null)
            }
        }
    }

    if (publicationHolder.publication == null) {
        scope.close(null)
    }

    // Clean up.
    scope.awaitClose {

        // This block runs once the channel closes from either side and deletes any existing .temp
        // files for the item's downloads.
        downloader.getDownloads(publicationHolder)
            .map { File(it.dest + ".temp") }
            .filter { it.exists() }
            .forEach { it.delete() }

        // The listener is only set when a request was enqueued.
        fetchListener?.let { listener ->
            downloader.fetch.takeIf { !it.isClosed }?.let { fetch ->
                try {
                    // firstRequestId is always set whenever fetchListener is, so the fallback id 0
                    // is not reached here.
                    fetch.removeFetchObserversForDownload(firstRequestId?.id ?: 0, listener)
                } catch (ex: FetchException) {
                    // A removal failure is recorded to Crashlytics instead of escaping the cleanup
                    // block.
                    FirebaseCrashlytics.getInstance().recordException(ex)
                }
            }
        }
    }
}

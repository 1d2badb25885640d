/*
 * Turns a collection item's child downloads into a stream of DownloadState values on a producer
 * scope. run queues one Fetch request per child, all tagged with the publication's pageid as group
 * id. It then requests that group with a callback and suspends until the scope closes, detaching
 * the observer afterwards. DownloadListener counts completed and failed children in shared IntRefs
 * and sends Progress percents. It closes the scope when every child is accounted for or storage
 * runs out.
 */
package org.torvitia.lifeline.ui.archive

import archive2.ArchiveItem
import com.tonyodev.fetch2.AbstractFetchGroupObserver
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.FetchGroup
import com.tonyodev.fetch2.FetchGroupObserver
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.Reason
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import app.archive.ChildDownloadSource
import presentation.EnqueueCallback
import presentation.FetchGroupCallback

/**
 * Downloads the children of a collection item as one fetch group and reports their state to the producer scope.
 */
class CollectionDownloadRunner(
    private val item: ArchiveItem,
    private val downloader: ChildDownloadSource
) {
    suspend fun run(producerScope: ProducerScope<DownloadState>) {
        // Shared with the fetch group callback and read again when the scope closes
        val listenerRef = Ref.ObjectRef<FetchGroup>()
        // If this is never set, the cleanup in awaitClose removes nothing.
        val fetchRef = Ref.ObjectRef<FetchGroupObserver>()

        val parentItem = item
        val pub = parentItem.publication

        if (pub != null) {
            producerScope.trySend(DownloadState.Idle)

            val downloads = downloader.getDownloads(parentItem)
            val completedCount = Ref.IntRef()
            val failedCount = Ref.IntRef()
            // The fixed child count that progress divides by and that completed plus failed counts
            // are compared against.
            val totalCount = downloads.size

            val requests = ArrayList<Request>(downloads.size)
            for (d in downloads) {
                val urlString = d.url
                val request = Request(urlString, d.dest)
                // Every child shares the parent's pageid as group id, which is the id
                // getFetchGroup looks up below.
                request.groupId = parentItem.publication.pageid
                requests.add(request)
            }

            val listener = EnqueueCallback(producerScope)
            // All children are queued in one call before the group is requested.
            downloader.fetch.enqueue(requests, listener)

            val groupCallback = FetchGroupCallback(listenerRef, fetchRef, downloader,
                producerScope, completedCount, totalCount, failedCount)
            downloader.fetch.getFetchGroup(parentItem.publication.pageid, groupCallback)
        }

        // Without a publication nothing was queued, so the scope is closed here and awaitClose
        // returns at once.
        if (parentItem.publication == null) producerScope.close(null)

        // Suspends until the scope closes by any path, then detaches the group observer.
        producerScope.awaitClose {
            val currentPub = parentItem.publication
            currentPub?.title
            val fetch = fetchRef.element
            // Skipped when the fetch instance is already closed or no observer was recorded.
            if (fetch != null && !downloader.fetch.isClosed()) {
                listenerRef.element?.removeFetchGroupObservers(fetch)
            }
        }
    }

    class DownloadListener(
        val downloader: ChildDownloadSource,
        val scope: ProducerScope<DownloadState>,
        val subscription: Ref.ObjectRef<FetchGroup>,
        val completedCount: Ref.IntRef,
        val total: Int,
        val failedCount: Ref.IntRef
    ) : AbstractFetchGroupObserver() {
        override fun onChanged(
            data: List<Download>,
            triggerDownload: Download,
            reason: Reason
        ) {
            when (reason) {
                // When hasEnoughSpace is false the partial temp file is removed and the download
                // ends with STORAGE_EXCEEDED.
                Reason.DOWNLOAD_STARTED -> {
                    // Checked as each child starts, so a full disk ends the stream before more
                    // data is written.
                    if (!downloader.mediaCacheRetriever.hasEnoughSpace()) {
                        if (!scope.isClosedForSend) {
                            File(triggerDownload.file + ".temp").delete()
                            scope.trySend(DownloadState.Failed(DownloadState.Failed.ErrorCode.STORAGE_EXCEEDED))
                            scope.close(null)
                        }
                    }
                }
                Reason.DOWNLOAD_PROGRESS_CHANGED -> {
                    subscription.element?.groupDownloadProgress
                }
                Reason.DOWNLOAD_COMPLETED -> {
                    val cached = downloader.mediaCacheRetriever
                        .getEntry(triggerDownload.url)

                    if (cached != null && cached.exists2()) {
                        if (!scope.isClosedForSend) {
                            // Pre-increments the shared count before dividing: with total 4 and
                            // two children done, the third completion gives 3 / 4 * 100 = 75.
                            val progress = (++completedCount.element * 1.0 / total * 100).toInt()
                            scope.trySend(DownloadState.Progress(progress))

                            // Downloaded is sent only when every child completed; if some failed,
                            // the scope closes without it once completed plus failed reaches
                            // total.
                            if (completedCount.element == total) {
                                scope.trySend(DownloadState.Downloaded)
                                scope.close(null)
                            } else if (completedCount.element + failedCount.element == total) {
                                scope.close(null)
                            }

                            // Space is checked again after each completion, and the
                            // isClosedForSend guard skips this when the scope was just closed
                            // above.
                            if (!downloader.mediaCacheRetriever.hasEnoughSpace()) {
                                if (!scope.isClosedForSend) {
                                    File(triggerDownload.file + ".temp").delete()
                                    scope.trySend(DownloadState.Failed(DownloadState.Failed.ErrorCode.STORAGE_EXCEEDED))
                                    scope.close(null)
                                }
                            }
                        }
                    } else {
                        // A completion with no existing cache entry ends the stream without
                        // sending a failure state.
                        if (!scope.isClosedForSend) scope.close(null)
                    }
                }
                Reason.DOWNLOAD_ERROR -> {
                    triggerDownload.url
                    triggerDownload.error.throwable
                    // Each failing child sends its own Failed state, but the scope stays open
                    // until all children are accounted for; with total 3, one completion plus two
                    // failures closes it.
                    scope.trySend(DownloadState.Failed(DownloadState.Failed.ErrorCode.UNKNOWN))
                    failedCount.element += 1
                    if (completedCount.element + failedCount.element == total) {
                        scope.close(null)
                    }
                }
                // A paused child ends the stream only when the space check fails; otherwise
                // pausing sends nothing.
                Reason.DOWNLOAD_PAUSED -> {
                    if (!downloader.mediaCacheRetriever.hasEnoughSpace()) {
                        if (!scope.isClosedForSend) {
                            File(triggerDownload.file + ".temp").delete()
                            scope.trySend(DownloadState.Failed(DownloadState.Failed.ErrorCode.STORAGE_EXCEEDED))
                            scope.close(null)
                        }
                    }
                }
                else -> {}
            }
        }
    }
}

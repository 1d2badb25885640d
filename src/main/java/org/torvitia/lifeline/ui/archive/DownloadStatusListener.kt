/*
 * Turns Fetch status callbacks for one request into DownloadState values on a producer channel.
 * Queued and waiting both report Idle. Start and progress events first check the media cache's
 * free space and end the channel with STORAGE_EXCEEDED when it is short. Completion renames the
 * file off its .temp suffix. It then emits Downloaded only if the cache entry for the URL is
 * present. Closing the channel resumes the awaitClose cleanup in downloadPublication.
 */
package org.torvitia.lifeline.ui.archive

import app.archive.PublicationDownloadSource
import archive2.ArchiveItem
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.FetchObserver
import com.tonyodev.fetch2core.Reason
import java.io.File
import kotlinx.coroutines.channels.ProducerScope

class DownloadStatusListener(
    private val scope: ProducerScope<DownloadState>,
    private val downloader: PublicationDownloadSource,
    private val publicationHolder: ArchiveItem,
    private val request: Request,
) : FetchObserver<Download> {

    override fun onChanged(download: Download, reason: Reason) {

        when (reason) {
            Reason.DOWNLOAD_QUEUED -> {
                scope.trySend(DownloadState.Idle)
            }

            Reason.DOWNLOAD_WAITING_ON_NETWORK -> {
                scope.trySend(DownloadState.Idle)
            }

            Reason.DOWNLOAD_STARTED -> {
                // The space check runs only while the channel is open; on a closed channel the
                // else branch's trySend just returns a failed result without throwing.
                if (!downloader.mediaCacheRetriever.hasEnoughSpace() && !scope.isClosedForSend) scope.let { scope ->
                    scope.trySend(DownloadState.Failed(DownloadState.Failed.ErrorCode.STORAGE_EXCEEDED))
                    scope.close()
                }
                else {
                    scope.trySend(DownloadState.Idle)
                }
            }

            Reason.DOWNLOAD_PROGRESS_CHANGED -> {
                if (!downloader.mediaCacheRetriever.hasEnoughSpace() && !scope.isClosedForSend) scope.let { scope ->
                    scope.trySend(DownloadState.Failed(DownloadState.Failed.ErrorCode.STORAGE_EXCEEDED))
                    scope.close()
                }
                else {
                    // Negative progress is clamped to zero, so a reported -1 becomes Progress(0).
                    with(maxOf(download.progress, 0)) {
                        scope.trySend(DownloadState.Progress(this))
                    }
                }
            }

            Reason.DOWNLOAD_COMPLETED -> {

                // Move the finished download away from its temporary path.
                with(File(download.file.removeSuffix(".temp"))) {
                    // The destination is the download path with a trailing .temp removed, for
                    // example book.epub.temp becomes book.epub; a path without that suffix is left
                    // unchanged.
                    File(download.file).renameTo(this)
                }

                // The entry is looked up by URL after the rename; a null entry counts as not
                // downloaded.
                val downloadEncryptedFile = downloader.mediaCacheRetriever.getEntry(download.url)

                // Check that the downloaded file is in place.
                val isFileDownloaded: Boolean = (downloadEncryptedFile?.exists2() ?: false)

                if (!scope.isClosedForSend) {
                    if (isFileDownloaded) {
                        scope.let{
                            it.trySend(DownloadState.Downloaded)
                            it.close()
                        }
                    } else {
                        // A missing file ends the channel without sending any state.
                        scope.close()
                    }
                }

            }

            Reason.DOWNLOAD_ERROR -> {
                // Any Fetch error is reported as UNKNOWN and ends the channel.
                scope.trySend(DownloadState.Failed(DownloadState.Failed.ErrorCode.UNKNOWN))
                scope.close()
            }

            Reason.DOWNLOAD_PAUSED -> {
                // A pause with enough space sends nothing and leaves the channel open.
                if (!downloader.mediaCacheRetriever.hasEnoughSpace() && !scope.isClosedForSend) {
                    File(request.file + ".temp").delete()
                    scope.trySend(DownloadState.Failed(DownloadState.Failed.ErrorCode.STORAGE_EXCEEDED))
                    scope.let{
                        it.close()
                    }
                }
            }
            else -> Unit
        }
    }
}

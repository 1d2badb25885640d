package vd

import download.DownloadRequest
import mediadownload.MediaDownloadResult.Failure.DownloadErrorCode

/**
 * Events of a bulk media download run: Started, Progress in percent of all bytes, one event per
 * item, and Completed once every item has ended.
 */
sealed class DownloadEvent {
    object Started : DownloadEvent()
    class Progress(val percent: Int) : DownloadEvent()
    class ItemFinished(val request: DownloadRequest) : DownloadEvent()
    /**
     * The cause may be null; the code alone still gives the kind of failure.
     */
    class ItemFailed(val cause: Throwable?, val code: DownloadErrorCode) : DownloadEvent()
    object Completed : DownloadEvent()
}

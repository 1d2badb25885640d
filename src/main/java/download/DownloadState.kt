/*
 * Models each stage of a download: starting, bytes copied so far, a finished total, or a failure
 * carrying an error code.
 */
package download

import mediadownload.MediaDownloadResult.Failure.DownloadErrorCode

sealed class DownloadState {

    data class Finished(
        val totalBytes: Long
    ) : DownloadState()

    object Starting : DownloadState()

    class Progress(val bytes: Long) : DownloadState()

    class Failed(
        val cause: Throwable?,
        val code: DownloadErrorCode
    ) : DownloadState()
}

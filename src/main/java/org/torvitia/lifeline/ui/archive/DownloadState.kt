/*
 * The closed set of states a download reports: Idle, Progress with a percent, Downloaded, Failed
 * with an ErrorCode, and NotDownloaded for uncached items.
 */
package org.torvitia.lifeline.ui.archive

sealed class DownloadState {
    object Downloaded : DownloadState()
    object NotDownloaded : DownloadState()
    object Idle : DownloadState()
    class Progress(val percent: Int) : DownloadState()
    class Failed(val code: ErrorCode): DownloadState() {
        enum class ErrorCode {
            STORAGE_EXCEEDED,
            UNKNOWN,
        }
    }
}

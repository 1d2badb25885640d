package mediadownload

/**
 * Outcome of a media download; a failure carries why it failed.
 */
sealed class MediaDownloadResult {

    class Failure : MediaDownloadResult() {
        /**
         * Why a download failed: out of storage, or any other reason.
         */
        enum class DownloadErrorCode {
            STORAGE_EXCEEDED,
            UNKNOWN
        }
    }
}

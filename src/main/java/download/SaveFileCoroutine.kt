/*
 * Copies an HTTP response body into a file as a cold flow, reporting each stage as a
 * DownloadState, and nothing runs until the flow is collected. Collection emits Starting, then one
 * Progress per chunk written, then Finished or Failed. The byte limit is checked first against the
 * declared length and then against the running count.
 */
package download

import okhttp3.ResponseBody

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

import java.io.File

import mediadownload.MediaDownloadResult.Failure.DownloadErrorCode

fun saveFile(
    path: String,
    response: ResponseBody,
    maxBytes: Long,
): Flow<DownloadState> = flow {
    emit(DownloadState.Starting)

    val file = File(path)

    run {
        // Both streams are closed by use even when a limit check returns early or a read throws.
        response.source().inputStream().use { inputStream ->
            file.outputStream().use { outputStream ->
                val totalBytes = response.contentLength()

                // Verify there is enough space for the download
                if (totalBytes > maxBytes) {
                    emit(
                        DownloadState.Failed(
                            Throwable("File is larger than the remaining allowable space"),
                            DownloadErrorCode.STORAGE_EXCEEDED
                        )
                    )
                    // This return@use ends the inner lambda, so the flow completes without a
                    // Finished state.
                    return@use
                }

                val data = ByteArray(8_192)
                var progressBytes = 0L

                var count = inputStream.read(data)

                while (count >= 0) {
                    // The declared length may be missing or wrong, so enforce the limit on the bytes actually received
                    if (progressBytes + count > maxBytes) {
                        // With maxBytes 10000, the first 8192-byte chunk passes; the second would
                        // reach 16384, so this fails after 8192 bytes were written.
                        emit(
                            DownloadState.Failed(
                                Throwable("File is larger than the remaining allowable space"),
                                DownloadErrorCode.STORAGE_EXCEEDED
                            )
                        )
                        return@use
                    }

                    outputStream.write(data, 0, count)

                    progressBytes += count
                    count = inputStream.read(data)
                    emit(DownloadState.Progress(progressBytes))
                }

                emit(DownloadState.Finished(totalBytes))
            }
        }
    }
}.catch { e ->
    if (e !is Exception) throw e
    // Errors are rethrown above, so only Exception subclasses become this UNKNOWN failure.
    emit(DownloadState.Failed(e, DownloadErrorCode.UNKNOWN))
}

/*
 * Downloads one tape with Fetch into the app's Radio folder and turns Fetch callbacks into
 * DownloadState values on a producer channel, suspending until that channel is closed. An observer
 * keyed by the request id is attached before enqueueing. Each terminal callback (completed, error,
 * cancelled, or a storage failure) sends a final state and closes the channel, which ends
 * awaitClose and detaches the observer. Completed untrimmed sermons are copied into the shared
 * audio collection and their internal copy is deleted, while other tapes stay in internal storage.
 */
package app.sermon.download

import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import archive2.ArchiveItem2
import archive2.ArchiveItemInfo.ArchiveItemUtils
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.FetchObserver
import com.tonyodev.fetch2core.Reason
import java.io.File
import java.io.FileInputStream
import kotlin.math.max
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import org.torvitia.lifeline.ui.archive.DownloadState

/**
 * Downloads the tape into internal storage and reports its state on the given channel.
 */
suspend fun SermonDownloader.downloadTape(
    tape: ArchiveItem2,
    channel: ProducerScope<DownloadState>) {

    // The file sits under the same Radio folder whose volume hasFreeSpace measures.
    val file = File(context.filesDir, "Radio${File.separator}${tape.internalFileName}")
    val request = Request(tape.url_download, file.absolutePath)

    val listener = object : FetchObserver<Download> {
        override fun onChanged(data: Download, reason: Reason) {
            val download = data
            when (reason) {
                Reason.DOWNLOAD_QUEUED -> {
                    // With too little free space this download is removed along with its file.
                    if (!hasFreeSpace()) {
                        fetch.delete(request.id)
                        channel.trySend(DownloadState.Failed(DownloadState.Failed.ErrorCode.STORAGE_EXCEEDED))
                        channel.close()
                    } else {
                        channel.trySend(DownloadState.Idle)
                    }
                }
                Reason.DOWNLOAD_STARTED -> {
                    channel.trySend(DownloadState.Idle)
                }
                Reason.DOWNLOAD_WAITING_ON_NETWORK -> {
                    channel.trySend(DownloadState.Idle)
                }
                Reason.DOWNLOAD_PROGRESS_CHANGED -> {
                    // Negative progress values are clamped, so -1 is sent as 0.
                    channel.trySend(DownloadState.Progress(max(download.progress, 0)))
                }
                Reason.DOWNLOAD_COMPLETED -> {

                    // When the file does not exist, no state is sent and the channel is only
                    // closed below.
                    if (file.exists() && tape.isUntrimmedSermon) {
                        // insert into MediaStore
                        val contentValues = ContentValues().apply {
                            put(MediaStore.Audio.Media.TITLE, file.nameWithoutExtension)
                            put(MediaStore.Audio.Media.DISPLAY_NAME, file.name)
                            // DATE_ADDED is in seconds, so 12345678 ms is stored as 12345.
                            put(MediaStore.Audio.Media.DATE_ADDED, (System.currentTimeMillis() / 1000).toInt())
                            // A file named Talk.MP3 gets the type audio/mp3.
                            put(MediaStore.Audio.Media.MIME_TYPE, "audio/${file.extension.lowercase()}")

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                val musicDirectory = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "AudioLibrary")
                                put(MediaStore.Audio.Media.DATA, File(musicDirectory, file.name).absolutePath)
                            } else {
                                put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/AudioLibrary/")
                                // IS_PENDING set to 1 keeps the entry hidden from other apps until
                                // it is set back to 0 after the copy.
                                put(MediaStore.Audio.Media.IS_PENDING, 1)
                            }
                        }
                        val audioUri: Uri?

                        mediaStore.resolver.run {
                            val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            audioUri = insert(uri, contentValues)

                            audioUri?.let {
                                openOutputStream(it)?.use { output ->
                                    val input = FileInputStream(file)
                                    // The internal file is copied in 8192-byte chunks until read
                                    // returns -1 at end of file.
                                    val buffer = ByteArray(8192)
                                    var size = input.read(buffer)
                                    while (size >= 0) {
                                        output.write(buffer, 0, size)
                                        size = input.read(buffer)
                                    }
                                }

                                contentValues.clear()
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    contentValues.put(MediaStore.Audio.Media.IS_PENDING, 0)
                                }
                                // Below Android Q the values stay empty after clear, so no update
                                // is made there.
                                if (contentValues.size() > 0) {
                                    update(it, contentValues, null, null)
                                }
                            }
                        }

                        if (audioUri != null) {
                            channel.trySend(DownloadState.Downloaded)
                            // The internal copy is deleted only once the MediaStore entry exists,
                            // so a failed insert keeps the file.
                            file.delete()
                        } else {
                            channel.trySend(DownloadState.Failed(DownloadState.Failed.ErrorCode.UNKNOWN))
                        }
                    } else if (file.exists() && !tape.isUntrimmedSermon) {
                        channel.trySend(DownloadState.Downloaded)
                    }

                    channel.close()
                }
                Reason.DOWNLOAD_ERROR -> {
                    download.url
                    download.error.throwable
                    channel.trySend(DownloadState.Failed(DownloadState.Failed.ErrorCode.UNKNOWN))
                    channel.close()
                }
                Reason.DOWNLOAD_PAUSED -> {
                    // A pause with enough free space sends nothing and leaves the channel open.
                    if (!hasFreeSpace()) {
                        file.delete()
                        channel.trySend(DownloadState.Failed(DownloadState.Failed.ErrorCode.STORAGE_EXCEEDED))
                        channel.close()
                    }
                }
                Reason.DOWNLOAD_CANCELLED -> {
                    channel.trySend(DownloadState.Failed(DownloadState.Failed.ErrorCode.UNKNOWN))
                    channel.close()
                }
                else -> {}
            }
        }
    }
    // With a closed Fetch nothing is enqueued, and the call waits in awaitClose until the
    // collector cancels.
    if (!fetch.isClosed) {
        // The enqueue error callback sends Failed and closes the channel.
        fetch.attachFetchObserversForDownload(request.id, listener).enqueue(request, null) {
            channel.trySend(DownloadState.Failed(DownloadState.Failed.ErrorCode.UNKNOWN))
            channel.close()
        }
    }

    // Runs once the channel closes, whether from any path above or from cancellation, so the
    // observer stops receiving callbacks for this request id.
    channel.awaitClose {
        tape.product_title
        if (!fetch.isClosed) {
            fetch.removeFetchObserversForDownload(request.id, listener)
        }
    }
}

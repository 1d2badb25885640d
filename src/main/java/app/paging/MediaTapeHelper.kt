/*
 * Bundles two untyped fields whose contents depend on which constructor ran, and each method casts
 * them back to the types it expects. The context/provider pair serves resolveAudioFile, the mode-2
 * pair serves put, the no-argument flow pair serves send, and the tracker constructor serves
 * cancel. A method called on an instance built by a constructor that does not match it fails on
 * its cast.
 */
package app.paging

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import archive2.ArchiveItemInfo
import collection.KeyMap
import java.io.File
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference
import key.ClassKey
import kotlinx.coroutines.flow.MutableStateFlow
import measurement.Component
import measurement.Flags
import measurement.Tracker
import measurement.TrackerTask
import org.torvitia.generic.audio.AudioProvider
import org.torvitia.generic.data.audio.AudioSermonFile
import org.json.JSONObject

/**
 * Holds two untyped values whose meaning depends on the constructor used.
 */
@Suppress("UNCHECKED_CAST")
class MediaTapeHelper {
    var primary: Any? = null
    val secondary: Any?

    constructor(json: JSONObject) {
        // With a null fallback, absent keys leave the fields null.
        primary = json.optString("pageId", null)
        secondary = json.optString("pageIndex", null)
    }

    constructor(tracker: Tracker) {
        secondary = tracker
    }

    constructor(mode: Int) {
        if (mode != 2) {
            primary = HashMap<Any?, Any?>()
            secondary = HashMap<Any?, Any?>()
        } else {
            primary = AtomicReference<Any?>()
            secondary = KeyMap<Any?, Any?>()
        }
    }

    constructor(context: Context, audioProvider: AudioProvider) {
        primary = context
        secondary = audioProvider
    }

    constructor() {
        // The starting pair holds null, which MappedNotNullFlow filters out, so collectors receive
        // nothing until the first send.
        val flow = MutableStateFlow<Pair<Int, Any?>>(Pair(Int.MIN_VALUE, null))
        primary = flow
        secondary = MappedNotNullFlow(flow)
    }

    /**
     * Returns an [AudioSermonFile] object based on the provided [ArchiveItemInfo].
     * If the audio file is untrimmed, the file path is obtained from the [AudioProvider].
     * If the audio file is trimmed, the file path is obtained from the device's files directory.
     * If the file does not exist, an [AudioSermonFile] without a file path is returned.
     */
    fun resolveAudioFile(radioTape: ArchiveItemInfo): AudioSermonFile {

        val languageId = radioTape.language_id
        val productId = radioTape.product_id
        val productTitle = radioTape.product_title
        val untrimmed = radioTape.isUntrimmedSermon

        if (untrimmed) {
            // Untrimmed items take their result straight from the provider, and the files
            // directory is not checked.
            return (secondary as AudioProvider).getAudioFilePath(languageId, productId)
        } else {
            val context = primary as Context
            // Trimmed items are looked up at filesDir/Radio/internalFileName.
            val internalFile = File(
                context.filesDir,
                "Radio" + File.separator + radioTape.internalFileName
            )
            if (internalFile.exists()) {
                val internalFilePath = internalFile.absolutePath
                val uri = Uri.parse(internalFile.absolutePath)
                val mmr = MediaMetadataRetriever()
                val mTime = try {
                    mmr.setDataSource(context, uri)
                    // A duration that is missing or not numeric becomes 0.
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
                } finally {
                    // Releasing in finally frees the retriever even when setDataSource throws, and
                    // the exception still propagates.
                    mmr.release()
                }

                return AudioSermonFile(
                    languageId,
                    productId,
                    productTitle,
                    filePath = internalFilePath,
                    duration = mTime
                )
            } else {

                // No local file yields a result with no path or duration.
                return AudioSermonFile(languageId, productId, productTitle)
            }
        }
    }

    fun put(first: Class<*>, second: Class<*>, third: Class<*>, list: List<*>) {
        val map = secondary as KeyMap<Any?, Any?>
        // Locking on the map serializes this write with any other code that synchronizes on the
        // same map.
        synchronized(map) {
            map.put(ClassKey(first, second, third), list)
        }
    }

    fun send(data: Boolean) {
        val flow = primary as MutableStateFlow<Pair<Int, Any?>>
        // Bumping the counter keeps each pair distinct, so a StateFlow still emits when the same
        // boolean is sent twice. For example, sending true twice from the start gives
        // (MIN_VALUE+1, true), then (MIN_VALUE+2, true).
        flow.value = Pair(flow.value.first + 1, data)
    }

    fun cancel() {
        val tracker = secondary as Tracker
        tracker.check()
        // The tracker constructor leaves primary null, so callbacks are removed only if a task was
        // stored in primary later.
        val task = primary as TrackerTask?
        if (task != null) {
            tracker.handler.removeCallbacks(task)
        }
        // The settings flag is reset only when the reset flag is enabled in the config.
        if (tracker.component.config.isEnabled(null, Flags.resetFlag)) {
            val settings = tracker.component.settings
            Component.checkInitialized(settings)
            settings.flag.set(false)
        }
    }
}

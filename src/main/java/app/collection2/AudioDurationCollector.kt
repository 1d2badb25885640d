/*
 * Sets each list item's duration from its media's metadata, then passes the item with its list
 * position to the downstream collector. It reads indexed items, such as those from
 * CollectionPresenterImpl.getItems, and emits CollectionItemAtPosition values. It uses the
 * presenter's media cache to choose between a cached file and the stream path.
 */
package app.collection2

import android.media.MediaMetadataRetriever
import kotlinx.coroutines.flow.FlowCollector
import org.torvitia.lifeline.data.ContentCategory
import java.io.File

/**
 * Reads the duration of audio items before passing each item downstream with its position.
 */
class AudioDurationCollector(
    private val downstream: FlowCollector<CollectionItemAtPosition>,
    private val presenter: CollectionPresenterImpl,
) : FlowCollector<IndexedValue<ListItem>> {

    override suspend fun emit(value: IndexedValue<ListItem>) {
        val (position, item) = value
        val publication = item.publication

        /** Update the duration */
        var duration: Int
        val mediaCacheProvider = presenter.mediaCacheRetriever
        try {
            if (ContentCategory.audio == ContentCategory.forCode(publication.categoryid)) {
                /** Use the cached file when present, else the stream path */
                val entry = mediaCacheProvider.getPublicationEntry(publication)
                val filePath = if (entry != null && entry.exists2()) {
                    entry.file.absolutePath
                } else {
                    publication.assetMedia.audioStreamPath
                }

                val metaR = MediaMetadataRetriever()
                try {
                    // An https path goes to the URL overload with no extra headers. Any other path
                    // is set only if that file exists locally.
                    if (filePath.startsWith("https:")) {
                        metaR.setDataSource(filePath, HashMap())
                    } else if (File(filePath).exists()) {
                        metaR.setDataSource(File(filePath).absolutePath)
                    }

                    // The duration value is in milliseconds, and a missing key reads as 0. A
                    // non-numeric value throws and is caught by the outer catch, which also gives
                    // 0.
                    duration = (metaR.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_DURATION
                    ) ?: "0").toInt()
                } finally {
                    // The retriever is released even when setting the source or reading the
                    // metadata throws.
                    metaR.release()
                }
                duration.toString()
            } else {
                duration = 0
            }
        } catch (e: Exception) {
            e.message
            duration = 0
        }
        // Non-audio items and any failed read store 0 here, replacing whatever duration the item
        // had before.
        item.duration = duration.toLong()

        downstream.emit(CollectionItemAtPosition(item, position))
    }
}

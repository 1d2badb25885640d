/*
 * Turns a Publication into a playable source through the PlaybackController. When the media cache
 * has an entry that exists, it builds a cached source from the cachable media URL. Otherwise it
 * builds a stream source from the audio stream path of the last non-thumbnail asset. It yields
 * null when there are no assets or no asset qualifies.
 */
package app.audio

import app.functions.Function1
import kotlin.jvm.internal.Lambda
import org.torvitia.lifeline.data.generated.Asset
import org.torvitia.lifeline.data.generated.Publication

internal class AudioUrlResolver(val service: PlaybackController) : Lambda<Any?>(1),
    Function1<Any?, Any?> {
    override fun invoke(cp: Any?): Any? {
        val publication = cp as Publication
        val cacheEntry = service.mediaCacheProvider.getPublicationEntry(publication)
        // A non-null entry is not enough: exists2() must also be true, or resolution falls through
        // to streaming.
        return if (cacheEntry != null && cacheEntry.exists2()) {
            service.createCachedSource(publication.getCachableMediaUrl())
        } else if (publication.assets != null) {
            // The last asset that is not a thumbnail carries the audio stream
            val audioAsset: Asset? = publication.getAssets().lastOrNull {
                // This is a case-sensitive substring test, so any tag text containing "thumbnail"
                // excludes the asset.
                !it.getMultimediatags().contains("thumbnail", ignoreCase = false)
            }
            if (audioAsset != null) service.createStreamSource(audioAsset.getAudioStreamPath()) else null
        } else {
            null
        }
    }
}

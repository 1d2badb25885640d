/*
 * Turns one RadioTape into a playable ExoPlayer progressive source, choosing between audio stored
 * on the device and the tape's stream URL. It asks LocalAudioProvider for the tape's audio record,
 * resolves a local URI from its uri or path, and checks whether that copy exists and whether its
 * duration lies within 500 ms of the tape's product_milliseconds. A matching local copy is read
 * through DefaultDataSourceFactory and tagged LOCAL. Otherwise url_stream is read over HTTP
 * through ApiClientFactory data sources and tagged WEB. Each call asks the provider again, so the
 * choice follows the stored audio at that moment.
 */
package app.audio

import android.content.Context
import android.net.Uri
import app.network.ApiClientFactory
import audio.LocalAudioProvider
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Util
import java.io.File
import org.torvitia.generic.audio.doesPathExist
import org.torvitia.generic.audio.doesUriExist
import org.torvitia.generic.audio.uriRequired
import org.torvitia.lifeline.data.generated.RadioTape

/**
 * Bound to the one tape given at construction; buildMediaSource may be called repeatedly for it.
 */
class MediaSourceFactory (
        private val context: Context,
        private val localAudioProvider: LocalAudioProvider,
        private val tape: RadioTape
) {
    /**
     * Returns a LOCAL source when a usable local copy exists, otherwise a WEB source for the
     * stream.
     */
    fun buildMediaSource(): LifelineMediaSource {
        val audio = localAudioProvider.getAudioFile(tape)
        var localSource: ProgressiveMediaSource? = null
        var drmSessionManager: DrmSessionManager? = null
        var localUri: Uri? = null
        // A stored URI takes precedence over a file path; with neither, localUri stays null.
        if(audio.doesUriExist()) {
            localUri = Uri.parse(audio.uri)
        } else if (audio.doesPathExist()) {
            localUri = Uri.fromFile(File(audio.path!!))
        }
        // uriRequired decides how existence is judged: by having resolved a URI, or by the file at
        // path existing on disk.
        val uriRequired = uriRequired()
        val audioFileExists: Boolean = if(uriRequired) {
            localUri != null
        } else {
            audio.path != null && File(audio.path!!).exists()
        }
        // Local playback is chosen in two cases, since && binds tighter than ||. First, the
        // negated clause: URI not required, file present, duration not positive and extension
        // opus. Second, file present and recorded duration within 500 ms of the tape length:
        // 60,300 against 60,000 differs by 300 and plays locally, 59,000 differs by 1,000 and
        // streams unless the first case holds.
        if (!(uriRequired() || !audioFileExists || audio.duration > 0 || audio.extension != "opus") || audioFileExists && Math.abs(audio.duration - tape.product_milliseconds) < 500) {
            // A resolved URI is used directly and the method returns at once.
            if(localUri != null) {
                // The default data source reads file and content URIs alike.
                val dataSourceFactory = DefaultDataSourceFactory(context, "Android Lifeline")
                val mediaItem = MediaItem.fromUri(localUri)
                val extractorsFactory = DefaultExtractorsFactory()
                val progressiveExtractorFactory = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                val drmLock = Any()
                val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()
                mediaItem.localConfiguration!!
                mediaItem.localConfiguration!!
                val drmConfiguration = mediaItem.localConfiguration!!.drmConfiguration
                // A MediaItem built from a bare URI carries no DRM configuration, so this resolves
                // to DRM_UNSUPPORTED.
                val drmManager: DrmSessionManager = if (drmConfiguration != null && Util.SDK_INT >= 18) {
                    synchronized(drmLock) {
                        if (!Util.areEqual(drmConfiguration, null)) {
                            drmSessionManager = DefaultDrmSessionManagerProvider().get(mediaItem)
                        }
                        drmSessionManager!!
                    }
                } else {
                    DrmSessionManager.DRM_UNSUPPORTED
                }
                // Tagged LOCAL so the caller knows the audio is read from the device.
                return LifelineMediaSource(progressiveExtractorFactory.setDrmSessionManagerProvider { drmManager }.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy).setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES).createMediaSource(mediaItem), SchedulePlayer.TrackSource.LOCAL)
            } else localUri = Uri.fromFile(File(audio.path!!))
            // Mirrors the block above but keeps the source in localSource instead of returning it.
            if(localUri != null) {
                val dataSourceFactory = DefaultDataSourceFactory(context, "Android Lifeline")
                val mediaItem = MediaItem.fromUri(localUri)
                val extractorsFactory = DefaultExtractorsFactory()
                val progressiveExtractorFactory = ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                val drmLock = Any()
                val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()
                mediaItem.localConfiguration!!
                mediaItem.localConfiguration!!
                val drmConfiguration = mediaItem.localConfiguration!!.drmConfiguration
                val drmManager: DrmSessionManager = if (drmConfiguration != null && Util.SDK_INT >= 18) {
                    synchronized(drmLock) {
                        if (!Util.areEqual(drmConfiguration, null)) {
                            drmSessionManager = DefaultDrmSessionManagerProvider().get(mediaItem)
                        }
                        drmSessionManager!!
                    }
                } else {
                    DrmSessionManager.DRM_UNSUPPORTED
                }
                localSource = progressiveExtractorFactory.setDrmSessionManagerProvider { drmManager }.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy).setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES).createMediaSource(mediaItem)
            }
            // The branch above returns earlier when a URI was resolved, so this return carries
            // only the path-based source.
            return LifelineMediaSource(localSource, SchedulePlayer.TrackSource.LOCAL)
        } else {
            // Only spaces are percent-encoded; other characters pass through unchanged.
            val audioUrl = tape.url_stream.replace(" ", "%20")
            // Combines the given name with app and platform details for the HTTP User-Agent
            // header.
            val userAgent: String = Util.getUserAgent(context, "Android Lifeline")
            val uri = Uri.parse(audioUrl)
            val mediaItem = MediaItem.fromUri(uri)
            val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            httpDataSourceFactory.setUserAgent(userAgent)
            val extractorsFactory = DefaultExtractorsFactory()
            // The HTTP factory is wrapped by ApiClientFactory.dataSources before extraction.
            val progressiveExtractorFactory = ProgressiveMediaSource.Factory(ApiClientFactory.dataSources(httpDataSourceFactory), extractorsFactory)
            val drmLock = Any()
            val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()
            mediaItem.localConfiguration!!
            mediaItem.localConfiguration!!
            val drmConfiguration = mediaItem.localConfiguration!!.drmConfiguration
            // As for local sources, the bare URI leaves the DRM configuration null and
            // DRM_UNSUPPORTED is used.
            val drmManager: DrmSessionManager = if (drmConfiguration != null && Util.SDK_INT >= 18) {
                synchronized(drmLock) {
                    if (!Util.areEqual(drmConfiguration, null)) {
                        drmSessionManager = DefaultDrmSessionManagerProvider().get(mediaItem)
                    }
                    drmSessionManager!!
                }
            } else {
                DrmSessionManager.DRM_UNSUPPORTED
            }
            // Tagged WEB so the caller can tell streamed audio from local.
            return LifelineMediaSource(progressiveExtractorFactory.setDrmSessionManagerProvider { drmManager }.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy).setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES).createMediaSource(mediaItem), SchedulePlayer.TrackSource.WEB)
        }
    }
}

/*
 * Builds an ExoPlayer MediaSource for one URI. Unless Device.isAgapaoOneTablet() returns true, it
 * creates a Smooth Streaming source whose manifest and chunk loads use separate HTTP factories,
 * both wrapped by ApiClientFactory.dataSources. Otherwise it creates a progressive source with the
 * default extractors and a DRM session manager picked from the item's DRM configuration and the
 * API level. Every HTTP factory sends the same fixed user agent.
 */
package app.media

import android.net.Uri
import app.network.ApiClientFactory

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider
import com.google.android.exoplayer2.drm.DrmSessionManager
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.TransferListener

import com.google.android.exoplayer2.util.Util

import org.torvitia.generic.Device

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory

object MediaSourceFactory {
    /**
     * Despite its name, the second parameter is a TransferListener. It is attached only to the
     * chunk factory, so segment downloads report transfers but manifest and progressive loads do
     * not.
     */
    fun createMediaSource(uri: Uri, httpDataSourceFactory: TransferListener): MediaSource {
        val userAgent = "Android Lifeline"

        val dataSourceFactory = DefaultHttpDataSource.Factory()
        dataSourceFactory.setUserAgent(userAgent)

        val mediaItem = MediaItem.fromUri(uri)

        val mediaSource: MediaSource
        if (!Device.isAgapaoOneTablet()) {
            val chunkDataSourceFactory = DefaultHttpDataSource.Factory()
            chunkDataSourceFactory.setUserAgent(userAgent)
            chunkDataSourceFactory.setTransferListener(httpDataSourceFactory)

            val ssFactory = DefaultSsChunkSource.Factory(ApiClientFactory.dataSources(chunkDataSourceFactory))

            // The first factory argument loads chunks and the second loads the manifest, which is
            // why only the chunk side carries the listener.
            mediaSource = SsMediaSource.Factory(ssFactory, ApiClientFactory.dataSources(dataSourceFactory)).createMediaSource(mediaItem)
        } else {
            // progressive playback with the default extractors
            val extractorsFactory = DefaultExtractorsFactory()
            val extractorFactory = ProgressiveMediaSource.Factory(ApiClientFactory.dataSources(dataSourceFactory), extractorsFactory)
            val drmLock = Any()
            val loadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()

            // Throws IllegalStateException when the item has no local configuration, which would
            // otherwise make the !! below fail.
            checkNotNull(mediaItem.localConfiguration)
            checkNotNull(mediaItem.localConfiguration)
            val drmConfiguration = mediaItem.localConfiguration!!.drmConfiguration

            val drmSessionManager: DrmSessionManager
            // DRM sessions are built only when the item declares DRM and the platform API level is
            // at least 18; otherwise the shared DRM_UNSUPPORTED manager is used.
            if (drmConfiguration != null && Util.SDK_INT >= 18) {
                drmSessionManager = synchronized(drmLock) {
                    var manager: DrmSessionManager? = null
                    if (!Util.areEqual(drmConfiguration, null)) {
                        manager = DefaultDrmSessionManagerProvider().get(mediaItem)
                    }
                    // Fails with IllegalStateException if the provider returns null.
                    checkNotNull(manager)
                }
            } else {
                drmSessionManager = DrmSessionManager.DRM_UNSUPPORTED
            }

            // The provider lambda returns this one manager for any item, and loading stops to
            // check whether to continue at the library's default byte interval.
            mediaSource = extractorFactory.setDrmSessionManagerProvider { drmSessionManager }
                .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy).setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES).createMediaSource(mediaItem)
        }

        return mediaSource
    }
}

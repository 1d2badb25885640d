package app.media

import android.net.Uri

import com.google.android.exoplayer2.drm.c_2
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource

import g6.m_2
import g6.p_2

import h6.e0_2

import m4.o

import org.torvitia.generic.Device

import r4.f_2

object MediaSourceFactory {
    fun createMediaSource(uri: Uri, httpDataSourceFactory: m_2): com.google.android.exoplayer2.source.a_2 {
        val userAgent = "Android Lifeline"

        val dataSourceFactory = p_2.a_2()
        dataSourceFactory.c = userAgent

        val mediaItem = com.google.android.exoplayer2.p_2.a(uri)

        val mediaSource: com.google.android.exoplayer2.source.a_2
        // Tablets where Device.isAgapaoOneTablet() is true get progressive playback; every other
        // device streams Smooth Streaming.
        if (!Device.isAgapaoOneTablet()) {
            val chunkDataSourceFactory = p_2.a_2()
            chunkDataSourceFactory.c = userAgent
            // Smooth Streaming chunks load through the caller's HTTP factory, while the manifest
            // uses dataSourceFactory, which carries the user agent only.
            chunkDataSourceFactory.b = httpDataSourceFactory

            val ssFactory = com.google.android.exoplayer2.source.smoothstreaming.a_2.a_3(chunkDataSourceFactory)

            mediaSource = SsMediaSource.Factory(ssFactory, dataSourceFactory).b(mediaItem)
        } else {
            // progressive playback with the default extractors
            val extractorsFactory = f_2()
            val extractorFactory = o(extractorsFactory, 3)
            val drmLock = Any()
            val loadErrorHandlingPolicy = com.google.android.exoplayer2.upstream.a_2()

            // The media item must carry local configuration; the DRM lookup below reads it and
            // fails fast when it is absent.
            checkNotNull(mediaItem.k)
            checkNotNull(mediaItem.k)
            val drmConfiguration = mediaItem.k.c

            val drmSessionManager: c_2
            // DRM sessions are built only when the item declares DRM and the platform API level is
            // at least 18; otherwise the shared default manager from c_2.a is used.
            if (drmConfiguration != null && e0_2.a >= 18) {
                drmSessionManager = synchronized(drmLock) {
                    var manager: c_2? = null
                    if (!e0_2.a(drmConfiguration, null)) {
                        manager = com.google.android.exoplayer2.drm.a_2.a(drmConfiguration)
                    }
                    // Fails when the configuration equals null, since no manager was built in that
                    // case.
                    checkNotNull(manager)
                }
            } else {
                drmSessionManager = c_2.a
            }

            mediaSource = com.google.android.exoplayer2.source.o(
                mediaItem, dataSourceFactory, extractorFactory, drmSessionManager, loadErrorHandlingPolicy, 1048576
            )
        }

        return mediaSource
    }
}

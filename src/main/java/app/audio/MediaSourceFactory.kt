package app.audio

import android.content.Context
import android.net.Uri
import audio.LocalAudioProvider
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.p_2
import com.google.android.exoplayer2.source.o
import h6.e0_2
import java.io.File
import org.torvitia.generic.audio.doesPathExist
import org.torvitia.generic.audio.doesUriExist
import org.torvitia.generic.audio.uriRequired
import org.torvitia.lifeline.data.generated.RadioTape

class MediaSourceFactory (
        private val context: Context,
        private val localAudioProvider: LocalAudioProvider,
        private val tape: RadioTape
) {
    /**
     * Prefers the local file and falls back to streaming tape.url_stream when the local copy is
     * unusable.
     */
    fun buildMediaSource(): LifelineMediaSource {
        val audio = localAudioProvider.getAudioFile(tape)
        var localSource: o? = null
        var drmSessionManager: DefaultDrmSessionManager? = null
        var localUri: Uri? = null
        if(audio.doesUriExist()) {
            localUri = Uri.parse(audio.uri)
        } else if (audio.doesPathExist()) {
            localUri = Uri.fromFile(File(audio.path!!))
        }
        // When a uri is required, a local uri counts as the file existing; otherwise the path must
        // exist on disk.
        val uriRequired = uriRequired()
        val audioFileExists: Boolean = if(uriRequired) {
            localUri != null
        } else {
            audio.path != null && File(audio.path!!).exists()
        }
        // A local file is also accepted when it exists and its duration is within 500 ms of the
        // tape's, e.g. 600000 against 600300.
        if (!(uriRequired() || !audioFileExists || audio.duration > 0 || audio.extension != "opus") || audioFileExists && Math.abs(audio.duration - tape.product_milliseconds) < 500) {
            if(localUri != null) {
                val dataSourceFactory = g6.o(context, "Android Lifeline")
                val mediaItem = p_2.a(localUri)
                val extractorsFactory = r4.f_2()
                // Each branch builds its own progressive source with a fresh extractor factory.
                val progressiveExtractorFactory = m4.o(extractorsFactory, 3)
                val drmLock = Any()
                val loadErrorHandlingPolicy = com.google.android.exoplayer2.upstream.a_2()
                mediaItem.k!!
                mediaItem.k!!
                val drmConfiguration = mediaItem.k.c
                val drmManager: com.google.android.exoplayer2.drm.c_2 = if (drmConfiguration != null && e0_2.a >= 18) {
                    synchronized(drmLock) {
                        if (!e0_2.a(drmConfiguration, null)) {
                            drmSessionManager = com.google.android.exoplayer2.drm.a_2.a(drmConfiguration)
                        }
                        drmSessionManager!!
                    }
                } else {
                    com.google.android.exoplayer2.drm.c_2.a
                }
                return LifelineMediaSource(o(mediaItem, dataSourceFactory, progressiveExtractorFactory, drmManager, loadErrorHandlingPolicy, 1048576), SchedulePlayer.TrackSource.LOCAL)
            } else localUri = Uri.fromFile(File(audio.path!!))
            if(localUri != null) {
                val dataSourceFactory = g6.o(context, "Android Lifeline")
                val mediaItem = p_2.a(localUri)
                val extractorsFactory = r4.f_2()
                val progressiveExtractorFactory = m4.o(extractorsFactory, 3)
                val drmLock = Any()
                val loadErrorHandlingPolicy = com.google.android.exoplayer2.upstream.a_2()
                mediaItem.k!!
                mediaItem.k!!
                val drmConfiguration = mediaItem.k.c
                val drmManager: com.google.android.exoplayer2.drm.c_2 = if (drmConfiguration != null && e0_2.a >= 18) {
                    synchronized(drmLock) {
                        if (!e0_2.a(drmConfiguration, null)) {
                            drmSessionManager = com.google.android.exoplayer2.drm.a_2.a(drmConfiguration)
                        }
                        drmSessionManager!!
                    }
                } else {
                    com.google.android.exoplayer2.drm.c_2.a
                }
                localSource = o(mediaItem, dataSourceFactory, progressiveExtractorFactory, drmManager, loadErrorHandlingPolicy, 1048576)
            }
            return LifelineMediaSource(localSource, SchedulePlayer.TrackSource.LOCAL)
        } else {
            // Spaces in the stream url are escaped as %20 before parsing, e.g. "a b.mp3" becomes
            // "a%20b.mp3".
            val audioUrl = tape.url_stream.replace(" ", "%20")
            val userAgent: String = h6.e0_2.B(context, "Android Lifeline")
            val uri = Uri.parse(audioUrl)
            val mediaItem = p_2.a(uri)
            val httpDataSourceFactory = g6.p_2.a_2()
            httpDataSourceFactory.c = userAgent
            val extractorsFactory = r4.f_2()
            val progressiveExtractorFactory = m4.o(extractorsFactory, 3)
            val drmLock = Any()
            val loadErrorHandlingPolicy = com.google.android.exoplayer2.upstream.a_2()
            mediaItem.k!!
            mediaItem.k!!
            val drmConfiguration = mediaItem.k.c
            val drmManager: com.google.android.exoplayer2.drm.c_2 = if (drmConfiguration != null && e0_2.a >= 18) {
                synchronized(drmLock) {
                    if (!e0_2.a(drmConfiguration, null)) {
                        drmSessionManager = com.google.android.exoplayer2.drm.a_2.a(drmConfiguration)
                    }
                    drmSessionManager!!
                }
            } else {
                com.google.android.exoplayer2.drm.c_2.a
            }
            return LifelineMediaSource(o(mediaItem, httpDataSourceFactory, progressiveExtractorFactory, drmManager, loadErrorHandlingPolicy, 1048576), SchedulePlayer.TrackSource.WEB)
        }
    }
}

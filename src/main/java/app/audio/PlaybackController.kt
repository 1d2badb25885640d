package app.audio

import android.content.ComponentName
import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.net.Uri
import app.cache.CacheEntry
import app.cache.CacheManager
import app.cache.DiskCache
import app.cache.SessionData
import app.cache.SessionStore
import app.receiver.MediaButtonEventReceiver
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.d0_2
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.e0_2
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.p_2
import com.google.android.exoplayer2.q_2
import com.google.android.exoplayer2.u_2
import com.google.android.exoplayer2.v_2
import com.google.android.exoplayer2.z
import java.io.IOException
import java.util.Collections
import java.util.HashSet
import m5.w_2
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.generated.Publication

class PlaybackController(
    private val context: Context,
    mediaCacheProvider: DiskCache,
    private val positionStore: SessionStore
) : v_2.c_2 {

    /**
     * The disk cache is reached only through its CacheManager view here.
     */
    private val mediaCache: CacheManager = mediaCacheProvider
    private val player: z
    private var publication: Publication? = null
    private var isPlaying = false
    private var rememberPosition = true
    private val noisyFilter: IntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    private val noisyReceiver: NoisyAudioReceiver
    var listener: PlaybackListener? = null
    var playWhenReady: Boolean = false
    var receiverRegistered: Boolean = false

    /**
     * The builder is consumed once here, so any second player needs a fresh builder.
     */
    init {
        // The builder may only be used once
        val playerBuilder = m4.m_2(context)
        h6.a_2.d(!playerBuilder.s)
        playerBuilder.s = true
        player = z(playerBuilder)
        player.C(this)
        // The audio attributes are applied before any source is set so they govern the first
        // playback.
        player.f0(o4.d_2(1, 0, 1, 1, 0))

        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val mediaButtonReceiver = ComponentName(context.packageName, MediaButtonEventReceiver::class.java.name)
        val appAudioManager = context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        noisyReceiver = NoisyAudioReceiver(this)
    }

    /**
     * The flag keeps a second registration of the same receiver from happening when play starts
     * again.
     */
    fun registerNoisyReceiver() {
        if (!receiverRegistered) {
            context.registerReceiver(noisyReceiver, noisyFilter)
            receiverRegistered = true
        }
    }

    /**
     * A null url leaves the player and the stored publication unchanged.
     */
    fun prepare(url: String?, publication: Publication) {
        if (url != null) {
            this.publication = publication
            val source = createStreamSource(url)

            if (source != null) {
                // The saved position is applied before the source is set and prepared, so playback
                // starts from where this publication was left, but only while position memory is
                // on.
                val savedSession = positionStore.getSession(this.publication!!.pageid)
                if (savedSession != null && rememberPosition) {
                    player.a0(savedSession.timestamp)
                }
                player.g0(Collections.singletonList(source))
                player.c()
                player.y(playWhenReady)

                // The noisy receiver is registered only when playback starts at once, so an
                // unplugged headset can pause it.
                if (playWhenReady) {
                    registerNoisyReceiver()
                }
            }
        }
    }

    /**
     * Returns null when the url has no cache entry, the entry is missing on disk, or it is neither
     * content nor archive.
     */
    fun createCachedSource(url: String): p_2? {
        val cacheEntry = mediaCache.getEntry(url)
        val drmSessionManager: DefaultDrmSessionManager? = null
        if (cacheEntry != null && cacheEntry.exists() && cacheEntry.type() == CacheEntry.CacheCategory.CONTENT) {
            val editor = mediaCache.edit(url)
            if (editor != null) {
                val uri = editor.uri
                if (uri != null) {
                    g6.p_2.a_2().c = "Android Lifeline"
                    context.applicationContext
                    val mediaItem = p_2.a(uri)
                    val defaultExtractors = r4.f_2.a
                    val drmLock = Any()
                    mediaItem.k!!
                    mediaItem.k!!
                    val drmConfiguration = mediaItem.k.c
                    if (drmConfiguration != null && h6.e0_2.a >= 18) {
                        synchronized(drmLock) {
                            (if (!h6.e0_2.a(drmConfiguration, null)) com.google.android.exoplayer2.drm.a_2.a(drmConfiguration) else drmSessionManager)!!
                        }
                    }
                    ArrayList<Any>(1)
                    HashSet<Any>(1)
                    com.google.android.exoplayer2.source.k_2.a_2()
                    com.google.android.exoplayer2.drm.b_2.a_2()
                    mediaItem.k!!
                    // Releases the cache editor when it was not committed
                    if (!editor.done) {
                        try {
                            editor.abort()
                        } catch (e: IOException) {
                        }
                    }
                    return mediaItem
                }
            }
        } else if (cacheEntry != null && cacheEntry.exists() && cacheEntry.type() == CacheEntry.CacheCategory.ARCHIVE) {
            val uri = Uri.fromFile(cacheEntry.file)
            if (uri != null) {
                g6.p_2.a_2().c = "Android Lifeline"
                context.applicationContext
                val mediaItem = p_2.a(uri)
                val defaultExtractors = r4.f_2.a
                val drmLock = Any()
                mediaItem.k!!
                mediaItem.k!!
                val drmConfiguration = mediaItem.k.c
                if (drmConfiguration != null && h6.e0_2.a >= 18) {
                    synchronized(drmLock) {
                        (if (!h6.e0_2.a(drmConfiguration, null)) com.google.android.exoplayer2.drm.a_2.a(drmConfiguration) else drmSessionManager)!!
                    }
                }
                ArrayList<Any>(1)
                HashSet<Any>(1)
                com.google.android.exoplayer2.source.k_2.a_2()
                com.google.android.exoplayer2.drm.b_2.a_2()
                mediaItem.k!!
                return mediaItem
            }
        }
        return null
    }

    /**
     * The user agent is built from the app name resource and set on the shared HTTP data source
     * factory.
     */
    fun createStreamSource(url: String): p_2 {
        val userAgent: String = h6.e0_2.B(context, context.getString(R.string.app_name))
        val uri = Uri.parse(url)
        val mediaItem = p_2.a(uri)
        val defaultHttpDataSourceFactory = g6.p_2.a_2()
        defaultHttpDataSourceFactory.c = userAgent
        context.applicationContext
        val defaultExtractors = r4.f_2.a
        val drmLock = Any()
        mediaItem.k!!
        mediaItem.k!!
        val drmConfiguration = mediaItem.k.c
        if (drmConfiguration != null && h6.e0_2.a >= 18) {
            synchronized(drmLock) {
                (if (!h6.e0_2.a(drmConfiguration, null)) com.google.android.exoplayer2.drm.a_2.a(drmConfiguration) else null)!!
            }
        }
        ArrayList<Any>(1)
        HashSet<Any>(1)
        com.google.android.exoplayer2.source.k_2.a_2()
        com.google.android.exoplayer2.drm.b_2.a_2()
        mediaItem.k!!
        return mediaItem
    }

    /**
     * Switching to a different publication saves the old one's position first; replaying the same
     * one does not overwrite it.
     */
    fun play(windowIndex: Int, publication: Publication) {
        if (this.publication != null) {
            this.publication?.let {
                if (it.pageid != publication.pageid) {
                    savePosition()
                }
            }
        }
        this.publication = publication

        val savedSession = positionStore.getSession(publication.pageid)
        // Without a saved session or with position memory off, the position is the
        // smallest-plus-one long, which the player treats as "unset".
        val position = when(Pair(savedSession != null, rememberPosition)) {
            Pair(true, true) -> savedSession!!.timestamp
            else -> -9223372036854775807L
        }
        player.j(windowIndex, position)
        player.y(true)
    }

    fun pause() {
        player.y(false)
        savePosition()
        listener?.onPause()
    }

    /**
     * Buffering (2) counts as playing together with ready (3), so onPlay fires once when playback
     * starts and not again while it rebuffers.
     */
    override fun B0(playbackState: Int, playWhenReady: Boolean) {
        val wasPlaying = isPlaying
        isPlaying = (playWhenReady && playbackState == 3) || (playWhenReady && playbackState == 2)
        if (isPlaying != wasPlaying && isPlaying) {
            listener?.onPlay()
        }
        // On ended (4) the position is reset to zero and playback stops, so the next play starts
        // from the beginning.
        if (playbackState == 4) {
            player.a0(0L)
            player.y(false)
            listener?.onEnded()
        }
    }

    override fun C0(error: ExoPlaybackException?) {}

    /**
     * An audio session id of zero is not passed on to the listener.
     */
    override fun E(reason: Int) {
        reason.toString()
        val audioSessionId = player.I()
        if (audioSessionId != 0) {
            listener?.onAudioSessionId(audioSessionId)
        }
    }

    override fun H(error: ExoPlaybackException?) {}
    override fun K(playbackParameters: e0_2?) {}
    override fun L(value: Boolean) {}
    override fun M(commands: v_2.a_2?) {}
    override fun N0(first: Int, second: Int) {}
    override fun O0(tracks: u_2?) {}
    override fun P(value: Int, flag: Boolean) {}
    override fun Q(audioAttributes: o4.d_2?) {}
    override fun R(timeline: d0_2?, reason: Int) {}
    override fun S(volume: Float) {}
    override fun S0(value: Boolean) {}
    override fun X(value: Int) {}
    override fun b0(deviceInfo: com.google.android.exoplayer2.i_2?) {}
    override fun c0(reason: Int, oldPosition: v_2.d_2?, newPosition: v_2.d_2?) {}
    override fun e() {}
    override fun e0(mediaMetadata: q_2?) {}
    override fun g0(value: Boolean) {}
    override fun h(metadata: Metadata?) {}
    override fun j(size: i6.p_2?) {}
    override fun j0(events: v_2.b_2?) {}
    override fun k() {}
    override fun o0(value: Int, flag: Boolean) {}
    override fun p() {}
    override fun q(value: Boolean) {}
    override fun s(list: List<*>?) {}
    override fun s0(trackGroups: w_2?, trackSelections: e6.k_2?) {}
    override fun w0(value: Int) {}
    override fun y0(mediaItem: p_2?, reason: Int) {}
    override fun z(value: Int) {}

    /**
     * With no publication set, the position is saved under id -1.
     */
    fun savePosition() {
        val data = SessionData()
        data.id = this.publication?.pageid ?: -1
        data.timestamp = player.X()
        positionStore.saveSession(data)
    }
}

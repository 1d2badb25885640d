/*
 * Wraps one ExoPlayer that plays publications' audio and remembers a listening position per
 * publication in a SessionStore keyed by pageid. prepare loads a single stream, play switches to a
 * queued item by index, and setPlaylist queues a list of publications. play and prepare restore
 * the saved position when rememberPosition is set, while pause and a switch to another publication
 * save it. The controller is itself the player's listener: state changes become onPlay and onEnded
 * calls on the PlaybackListener, and item jumps become onMediaItemIndex. The noisy-audio receiver
 * is registered once, when prepare starts playback.
 */
package app.audio

import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import android.net.Uri
import app.cache.CacheEntry
import app.cache.CacheManager
import app.cache.DiskCache
import app.cache.SessionData
import app.cache.SessionStore
import app.network.ApiClientFactory
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DefaultDrmSessionManagerProvider
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoSize
import java.util.Collections
import java.util.HashSet
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.generated.Publication

class PlaybackController(
    @JvmField val context: Context,
    mediaCacheProvider: DiskCache,
    @JvmField val positionStore: SessionStore
) : Player.Listener {

    /**
     * Public and private handles to the same cache object passed in; createCachedSource uses the
     * private one.
     */
    @JvmField val mediaCacheProvider: CacheManager = mediaCacheProvider
    private val mediaCache: CacheManager = mediaCacheProvider
    /**
     * Created once in init and never replaced, so the listener and audio attributes set there hold
     * for the controller's whole life.
     */
    @JvmField val player: ExoPlayer
    /**
     * Publication currently loaded; savePosition keys the stored position by its pageid.
     */
    @JvmField var publication: Publication? = null
    /**
     * Recomputed on each onPlayerStateChanged call.
     */
    @JvmField var isPlaying = false
    /**
     * When false, prepare and play ignore saved positions.
     */
    @JvmField var rememberPosition = true
    @JvmField var autoPlay = false
    @JvmField var startRequested = false
    private val noisyFilter: IntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    @JvmField val noisyReceiver: NoisyAudioReceiver
    @JvmField var listener: PlaybackListener? = null
    /**
     * Read by prepare to decide whether loading also starts playback and registers the noisy
     * receiver.
     */
    @JvmField var playWhenReady: Boolean = false
    /**
     * Guards registerNoisyReceiver so the receiver is registered at most once.
     */
    @JvmField var receiverRegistered: Boolean = false

    init {
        // The builder may only be used once
        val playerBuilder = ExoPlayer.Builder(context)
        // Bare MediaItems set later are resolved through this factory, so every load goes through
        // the ApiClientFactory-wrapped data sources.
        playerBuilder.setMediaSourceFactory(DefaultMediaSourceFactory(ApiClientFactory.dataSources(DefaultDataSource.Factory(context))))
        player = playerBuilder.build()
        player.addListener(this)
        // Speech content with media usage; the false second argument means the player does not
        // handle audio focus itself.
        player.setAudioAttributes(AudioAttributes.Builder().setContentType(C.AUDIO_CONTENT_TYPE_SPEECH).setFlags(0).setUsage(C.USAGE_MEDIA).setAllowedCapturePolicy(C.ALLOW_CAPTURE_BY_ALL).setSpatializationBehavior(C.SPATIALIZATION_BEHAVIOR_AUTO).build(), false)

        // Created here but registered only by registerNoisyReceiver.
        noisyReceiver = NoisyAudioReceiver(this)
    }

    fun registerNoisyReceiver() {
        if (!receiverRegistered) {
            context.registerReceiver(noisyReceiver, noisyFilter)
            receiverRegistered = true
        }
    }

    /**
     * Loads one stream URL for the publication and restores the saved position when allowed; a
     * null url leaves player and publication untouched.
     */
    fun prepare(url: String?, publication: Publication) {
        if (url != null) {
            this.publication = publication
            val source = createStreamSource(url)

            if (source != null) {
                val savedSession = positionStore.getSession(this.publication!!.pageid)
                // The seek comes before setMediaItems, which is told not to reset the position
                // only when a session was restored, so playback starts at the saved timestamp;
                // otherwise the item starts from its default position.
                if (savedSession != null && rememberPosition) {
                    player.seekTo(savedSession.timestamp)
                }
                player.setMediaItems(Collections.singletonList(source), savedSession == null || !rememberPosition)
                player.prepare()
                // Playback starts only if the playWhenReady field was set beforehand.
                player.setPlayWhenReady(playWhenReady)

                if (playWhenReady) {
                    registerNoisyReceiver()
                }
            }
        }
    }

    /**
     * Returns a MediaItem for the locally cached file of the URL, or null when no usable entry
     * exists.
     */
    fun createCachedSource(url: String): MediaItem? {
        val cacheEntry = mediaCache.getEntry(url)
        val drmSessionManager: DefaultDrmSessionManager? = null
        // CONTENT entries also need an index editor from lookupIndex; without one the method falls
        // through to return null.
        if (cacheEntry != null && cacheEntry.exists() && cacheEntry.type() == CacheEntry.CacheCategory.CONTENT) {
            val editor = mediaCache.lookupIndex(url)
            if (editor != null) {
                val uri = Uri.fromFile(cacheEntry.file)
                if (uri != null) {
                    DefaultHttpDataSource.Factory().setUserAgent("Android Lifeline")
                    context.applicationContext
                    val mediaItem = MediaItem.fromUri(uri)
                    val drmLock = Any()
                    mediaItem.localConfiguration!!
                    mediaItem.localConfiguration!!
                    val drmConfiguration = mediaItem.localConfiguration!!.drmConfiguration
                    if (drmConfiguration != null && Util.SDK_INT >= 18) {
                        synchronized(drmLock) {
                            (if (!Util.areEqual(drmConfiguration, null)) DefaultDrmSessionManagerProvider().get(mediaItem) else drmSessionManager)!!
                        }
                    }
                    ArrayList<Any>(1)
                    HashSet<Any>(1)
                    com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy()
                    DefaultDrmSessionManager.Builder()
                    mediaItem.localConfiguration!!
                    // Releases the cache editor when it was not committed
                    editor.abortUnlessCommitted()
                    return mediaItem
                }
            }
        } else if (cacheEntry != null && cacheEntry.exists() && cacheEntry.type() == CacheEntry.CacheCategory.ARCHIVE) {
            // ARCHIVE entries play straight from the cached file, with no index lookup or editor
            // to release.
            val uri = Uri.fromFile(cacheEntry.file)
            if (uri != null) {
                DefaultHttpDataSource.Factory().setUserAgent("Android Lifeline")
                context.applicationContext
                val mediaItem = MediaItem.fromUri(uri)
                val drmLock = Any()
                mediaItem.localConfiguration!!
                mediaItem.localConfiguration!!
                val drmConfiguration = mediaItem.localConfiguration!!.drmConfiguration
                if (drmConfiguration != null && Util.SDK_INT >= 18) {
                    synchronized(drmLock) {
                        (if (!Util.areEqual(drmConfiguration, null)) DefaultDrmSessionManagerProvider().get(mediaItem) else drmSessionManager)!!
                    }
                }
                ArrayList<Any>(1)
                HashSet<Any>(1)
                com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy()
                DefaultDrmSessionManager.Builder()
                mediaItem.localConfiguration!!
                return mediaItem
            }
        }
        // Reached when the entry is missing, absent on disk, of another category, or a CONTENT
        // entry has no index editor.
        return null
    }

    /**
     * Builds a bare MediaItem for the URL; the DefaultMediaSourceFactory set up in init turns it
     * into a source once it is given to the player.
     */
    fun createStreamSource(url: String): MediaItem {
        val userAgent: String = Util.getUserAgent(context, context.getString(R.string.app_name))
        val uri = Uri.parse(url)
        val mediaItem = MediaItem.fromUri(uri)
        val defaultHttpDataSourceFactory = DefaultHttpDataSource.Factory()
        defaultHttpDataSourceFactory.setUserAgent(userAgent)
        context.applicationContext
        val drmLock = Any()
        mediaItem.localConfiguration!!
        mediaItem.localConfiguration!!
        val drmConfiguration = mediaItem.localConfiguration!!.drmConfiguration
        if (drmConfiguration != null && Util.SDK_INT >= 18) {
            synchronized(drmLock) {
                (if (!Util.areEqual(drmConfiguration, null)) DefaultDrmSessionManagerProvider().get(mediaItem) else null)!!
            }
        }
        ArrayList<Any>(1)
        HashSet<Any>(1)
        com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy()
        DefaultDrmSessionManager.Builder()
        mediaItem.localConfiguration!!
        return mediaItem
    }

    /**
     * Jumps to the queued item at windowIndex and starts it, first saving the previous
     * publication's position when its pageid differs.
     */
    fun play(windowIndex: Int, publication: Publication) {
        if (this.publication != null) {
            this.publication?.let {
                if (it.pageid != publication.pageid) {
                    // Saved while the old publication is still current, since savePosition reads
                    // this.publication and the player's current position.
                    savePosition()
                }
            }
        }
        this.publication = publication

        val savedSession = positionStore.getSession(publication.pageid)
        // Only a stored session with rememberPosition set yields a timestamp; any other pair, such
        // as (true, false), passes the fixed constant below.
        val position = when(Pair(savedSession != null, rememberPosition)) {
            Pair(true, true) -> savedSession!!.timestamp
            else -> -9223372036854775807L
        }
        // Seeking by index as well as position, since the queue may hold several items.
        player.seekTo(windowIndex, position)
        player.setPlayWhenReady(true)
    }

    /**
     * Queues the published audio children, last child first, as the collection screen lists them;
     * each one plays from the cache or streams (see AudioUrlResolver).
     */
    fun setPlaylist(publications: List<Publication>, haltPlayer: Boolean) {
        val resolver = AudioUrlResolver(this)
        // Keeps published items of the audio category: for [A, B unpublished, C] the queue becomes
        // [C, A], and any publication the resolver maps to null is dropped.
        val items = publications.filter { it.isPublished && it.categoryid == ContentCategory.audio.id }
            .reversed().mapNotNull { resolver.invoke(it) as MediaItem? }
        // Replaces the whole queue and resets to its first item.
        player.setMediaItems(items)
        player.prepare()
        // When haltPlayer is false the existing playWhenReady is kept, so a playing player
        // continues with the new queue.
        if (haltPlayer) {
            player.setPlayWhenReady(false)
        }
    }

    fun seekTo(position: Long) {
        player.seekTo(position)
    }

    /**
     * These three read live from the player on every access; nothing is cached here.
     */
    val duration: Long
        get() = player.getDuration()

    val progress: Long
        get() = player.getCurrentPosition()

    val currentWindowIndex: Int
        get() = player.getCurrentMediaItemIndex()

    /**
     * Stops first, so the saved timestamp is where playback halted, then tells the listener.
     */
    fun pause() {
        player.setPlayWhenReady(false)
        savePosition()
        listener?.onPause()
    }

    /**
     * Playing means playWhenReady with state 3 or 2; onPlay fires only on a change from not
     * playing to playing, so false then true fires once, and true then true fires nothing.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        val wasPlaying = isPlaying
        isPlaying = (playWhenReady && playbackState == 3) || (playWhenReady && playbackState == 2)
        if (isPlaying != wasPlaying && isPlaying) {
            listener?.onPlay()
        }
        // State 4 rewinds to 0 and clears playWhenReady, so a later start begins from the top,
        // then calls onEnded; isPlaying is already false for this state.
        if (playbackState == 4) {
            player.seekTo(0L)
            player.setPlayWhenReady(false)
            listener?.onEnded()
        }
    }

    /**
     * Errors are not acted on here; nothing is saved or reported.
     */
    override fun onPlayerError(error: PlaybackException) {}

    /**
     * An item index of zero is not passed on to the listener.
     */
    override fun onPositionDiscontinuity(reason: Int) {
        // Read after the jump, so this is the new item's index.
        val itemIndex = player.getCurrentMediaItemIndex()
        if (itemIndex != 0) {
            listener?.onMediaItemIndex(itemIndex)
        }
    }

    /**
     * From here down the callbacks do nothing; only onPlayerStateChanged and the one-argument
     * onPositionDiscontinuity react to player events.
     */
    override fun onPlayerErrorChanged(error: PlaybackException?) {}
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
    override fun onIsLoadingChanged(value: Boolean) {}
    override fun onAvailableCommandsChanged(commands: Player.Commands) {}
    override fun onSurfaceSizeChanged(first: Int, second: Int) {}
    override fun onTracksChanged(tracks: Tracks) {}
    override fun onDeviceVolumeChanged(value: Int, flag: Boolean) {}
    override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {}
    override fun onTimelineChanged(timeline: Timeline, reason: Int) {}
    override fun onVolumeChanged(volume: Float) {}
    override fun onIsPlayingChanged(value: Boolean) {}
    override fun onRepeatModeChanged(value: Int) {}
    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {}
    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {}
    override fun onRenderedFirstFrame() {}
    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {}
    override fun onShuffleModeEnabledChanged(value: Boolean) {}
    override fun onMetadata(metadata: Metadata) {}
    override fun onVideoSizeChanged(size: VideoSize) {}
    override fun onEvents(player: Player, events: Player.Events) {}
    override fun onPlayWhenReadyChanged(flag: Boolean, value: Int) {}
    override fun onSkipSilenceEnabledChanged(value: Boolean) {}
    override fun onPlaybackSuppressionReasonChanged(value: Int) {}
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {}
    override fun onPlaybackStateChanged(value: Int) {}

    /**
     * Stores the current position under the publication's pageid, or -1 when none is set; prepare
     * and play read it back through getSession.
     */
    fun savePosition() {
        val data = SessionData()
        data.id = this.publication?.pageid ?: -1
        data.timestamp = player.getCurrentPosition()
        positionStore.saveSession(data)
    }
}

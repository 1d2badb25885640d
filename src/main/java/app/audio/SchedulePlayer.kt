/*
 * Wraps one ExoPlayer, set up with large buffers and speech audio attributes, and turns its
 * callbacks into calls on three optional listeners. start plays the player and registers the
 * NoisyReceiver the first time. onPlayerStateChanged keeps the playing flag that NoisyReceiver
 * reads, and rewinds and pauses at the end. loadPlaylist fills sources with the origin of each
 * queued item. onPositionDiscontinuity reads sources by item index and asks fallbackListener for a
 * web fallback when there is no network. Coroutines launched in this scope share one Job and the
 * ErrorHandler.
 */
package app.audio

import android.content.Context
import android.content.IntentFilter
import android.media.AudioManager
import audio.LocalAudioProvider
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DeviceInfo
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.video.VideoSize
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.torvitia.generic.AndroidUtils

/**
 * Schedule audio player built on ExoPlayer. Reports playback, buffering,
 * ducking and web fallback events to the registered listeners.
 */
class SchedulePlayer(val context: Context, val settings: LocalAudioProvider) :
    Player.Listener,
    CoroutineScope {

    var volumeListener: VolumeListener? = null
    var fallbackListener: FallbackListener? = null
    var playerListener: PlaybackListener? = null

    val player: ExoPlayer
    var playing = false
    /**
     * True when the player was audible (above the isSilent threshold) just before it was muted for
     * a transient focus loss.
     */
    private var ducked = false

    private val noisyFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
    val audioAttributes: AudioAttributes
    /**
     * Guards against registering noisyReceiver a second time on later start calls.
     */
    var receiverRegistered: Boolean = false
    val noisyReceiver: NoisyReceiver
    private val exceptionHandler: ErrorHandler
    private val job: Job

    /**
     * Stays null until loadPlaylist assigns a list; every use goes through ?. and is skipped while
     * null.
     */
    var sources: MutableList<TrackSource>? = null

    init {
        // Keeps 300000 to 600000 ms (5 to 10 minutes) buffered, starts after 2500 ms and restarts
        // after a rebuffer once 5000 ms are loaded.
        val loadControl: LoadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                1000 * 60 * 5, // minBufferMs
                1000 * 60 * 10, // maxBufferMs
                1000 * 2 + 500, // bufferForPlaybackMs
                1000 * 5, // bufferForPlaybackAfterRebufferMs
            )
            .build()
        val playerBuilder = ExoPlayer.Builder(context)
            .setLoadControl(loadControl)
        player = playerBuilder.build()
        // Without this registration none of the overrides below would receive player callbacks.
        player.addListener(this)
        audioAttributes = AudioAttributes.Builder()
            .setContentType(C.CONTENT_TYPE_SPEECH)
            .setUsage(C.USAGE_MEDIA)
            .build()
        // Passing true lets ExoPlayer manage audio focus, which is what produces the suppression
        // callbacks handled below.
        player.setAudioAttributes(audioAttributes, true)
        noisyReceiver = NoisyReceiver(this)

        // Build the exception handler.
        exceptionHandler = ErrorHandler()
        job = Job()
    }

    /**
     * Does nothing but still returns true when playing is already set. onPlay is also sent from
     * onPlayerStateChanged once the player reaches the ready state.
     */
    fun start(): Boolean {
        if (!playing) {
            player.play()
            if (!receiverRegistered) {
                context.registerReceiver(noisyReceiver, noisyFilter)
                receiverRegistered = true
            }
            playerListener?.onPlay()
        }
        return true
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {

    }

    override fun onEvents(player: Player, events: Player.Events) {

    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {

    }

    override fun onPlaybackStateChanged(state: Int) {

    }

    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
        // While audio focus is lost for a moment, keep playing but muted.
        if (playbackSuppressionReason == Player.PLAYBACK_SUPPRESSION_REASON_TRANSIENT_AUDIO_FOCUS_LOSS) {
            // Example: at volume 0.5 isSilent is false, so ducked becomes true; at 0.01 ducked
            // becomes false.
            ducked = !isSilent()
            // play keeps playWhenReady set so playback continues, and resetAudio then mutes it.
            player.play()
            resetAudio()
        } else {
            // Every other reason, including the end of suppression, lands here. If ducked is true
            // the listener receives false.
            volumeListener?.onAudioFocusRegained(!ducked)
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        val wasPlaying = playing
        // Example: if playWhenReady is true while the state is STATE_BUFFERING, playing is false
        // and onPositionChanged receives 0.
        playing = playWhenReady && playbackState == Player.STATE_READY
        if (playbackState == Player.STATE_BUFFERING){
            playerListener?.onPositionChanged(0)
        }else{
            playerListener?.onPositionChanged(100)
        }
        // onPlay fires only on a change from not playing to playing, so repeated ready callbacks
        // do not repeat it.
        if (playing != wasPlaying) {
            if (playing) {
                playerListener?.onPlay()
            }
        }
        // Seeks to position 0 of the current item and pauses, so a later start plays from there.
        if (playbackState == Player.STATE_ENDED) {
            player.seekTo(0)
            player.pause()
            playerListener?.onEnded()
        }
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {

    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {

    }

    override fun onPlayerError(error: PlaybackException) {

    }

    override fun onPlayerErrorChanged(error: PlaybackException?) {

    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {

    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

    }

    override fun onPositionDiscontinuity(reason: Int) {
        val index = player.currentMediaItemIndex
        // Item 0 is skipped here because loadPlaylist already checks the first tape for a web
        // fallback.
        if (index != 0) {
            // Without a network the web source of the new item cannot play.
            if (!AndroidUtils.isNetworkAvailable(context) && sources?.get(index) == TrackSource.WEB) {
                fallbackListener?.onWebFallback(index)
            }
            playerListener?.onPlaylistPositionChanged(index)
        }
    }

    override fun onTracksChanged(tracks: Tracks) {

    }

    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {

    }

    override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) {

    }

    override fun onIsLoadingChanged(isLoading: Boolean) {

    }

    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {

    }

    override fun onRepeatModeChanged(repeatMode: Int) {

    }

    fun isSilent(): Boolean {
        // Volumes up to and including 0.02 count as silent, for example 0.02 or 0.
        return player.volume <= 0.02f
    }

    /**
     * Mutes the player and applies the audio attributes again.
     */
    fun resetAudio() {
        player.volume = 0f
        // Reapplies the attributes with focus handling enabled after the volume drops to 0.
        player.setAudioAttributes(audioAttributes, true)
    }

    interface VolumeListener {
        fun onAudioFocusRegained(ducked: Boolean)
    }

    interface FallbackListener {
        /**
         * index is the player item index; loadPlaylist sends 0 for the first tape.
         */
        fun onWebFallback(index: Int)
    }

    /**
     * Only WEB triggers the offline fallback checks.
     */
    enum class TrackSource {
        LOCAL,
        WEB
    }

    override val coroutineContext: CoroutineContext
        get() = job.plus(exceptionHandler)

    override fun onSurfaceSizeChanged(width: Int, height: Int) {

    }

    override fun onRenderedFirstFrame() {

    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {

    }

    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {

    }

    override fun onMetadata(metadata: Metadata) {

    }

    override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {

    }

    override fun onCues(cues: List<Cue>) {

    }

    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {

    }

    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) {

    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {

    }

    override fun onVolumeChanged(volume: Float) {

    }

}

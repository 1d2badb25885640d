/*
 * Plays one video full screen with ExoPlayer, taken either from a publication found by the
 * "pageid" extra or from a raw address in the "adaptiveVideoUrlExtra" extra. For a publication,
 * onCreate prefers a locally cached file and falls back to the publication's best video asset. It
 * then seeks to a stored session position, which onDestroy writes back under the same page id. The
 * activity listens to its own player so it can rewind and pause at the end, and the resulting
 * ended flag feeds the watched percentage used by shouldShowAdaptivePrompt and recordStats. Mute
 * is the system music stream's volume, mirrored to the "isVideoMuted" preference on stop and
 * restored on start only before Android M.
 */
package org.torvitia.lifeline.ui.activities

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import app.font.FontLoader
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import org.torvitia.generic.buttons.VectorImageButton
import org.torvitia.lifeline.App
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.MediaType
import org.torvitia.lifeline.data.EntryPoint
import org.torvitia.lifeline.data.generated.Asset
import org.torvitia.lifeline.data.generated.Publication
import app.cache.CacheEntry
import app.cache.CacheManager
import app.cache.SessionData
import app.journal.ArchiveRepository
import app.stats.StatsInteractor
import app.onthisday.BasePlaybackActivity
import app.media.MediaSourceFactory

/**
 * Registered as its own player's listener in onCreate; of the listener callbacks below, only
 * onPlayerStateChanged takes any action.
 */
class AdaptiveVideoPlayerActivity : BasePlaybackActivity(), Player.Listener {

    /**
     * Set only on the "pageid" path and null on the URL path, which skips session saving in
     * onDestroy and makes getMasterPageId fall back to pageId.
     */
    private var publication: Publication? = null
    private var playerView: PlayerView? = null
    lateinit var topBar: RelativeLayout
    /**
     * Built in onCreate before any source is chosen, so every branch can set a source on it;
     * released in onDestroy.
     */
    private var player: ExoPlayer? = null
    /**
     * Becomes true when playback first reaches STATE_ENDED and is never cleared here, so both
     * progress calculations report 100 even after the rewind to the start.
     */
    private var ended: Boolean = false
    private var audioManager: AudioManager? = null
    lateinit var archiveRepo: ArchiveRepository
    lateinit var mediaCacheProvider: CacheManager
    lateinit var statsInteractor: StatsInteractor
    /**
     * While this animator runs, updateMuteIcon leaves the button image alone; this class never
     * assigns it.
     */
    @JvmField var volumeAnimator: AnimatedVectorDrawableCompat? = null
    /**
     * Below API 23 this selects setStreamMute in toggleMute and enables the mute restore in
     * onStart.
     */
    private val isPreMarshmallow = Build.VERSION.SDK_INT < Build.VERSION_CODES.M


    /**
     * These empty callbacks take no action; the only player event handled is the state change
     * further down.
     */
    override fun onAudioSessionIdChanged(audioSessionId: Int) {
    }

    override fun onVolumeChanged(volume: Float) {
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
    }

    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {
    }

    /**
     * On the end of the video, the player seeks back to 0 and playWhenReady is cleared, so the
     * video waits paused on its first frame instead of staying on the last one.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        if (playbackState == Player.STATE_ENDED) {
            ended = true

            player?.seekTo(0)
            player?.playWhenReady = false
        }
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {

    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, playbackState: Int) {
    }

    override fun onTracksChanged(tracks: Tracks) {
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {
    }

    override fun onRenderedFirstFrame() {
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
    }

    override fun onPlayerError(error: PlaybackException) {
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }

    /**
     * Playback is paused after the default back handling; onPause pauses it again when the
     * activity leaves the foreground.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        player?.playWhenReady = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_adaptive_video_player)
        // Kept for toggleMute; isMuted fetches its own AudioManager on each call.
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Keeps the display awake for as long as this window is shown, so a long video is not cut
        // off by the screen timeout.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Sticky immersive mode hides the status and navigation bars; a swipe shows them briefly,
        // and then they hide again.
        getWindow().decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)


        // Used only by MediaSourceFactory for remote addresses; the two cached-file branches do
        // not pass it on.
        val bandwidthMeter = DefaultBandwidthMeter.Builder(this).build()
        // Passing true to setAudioAttributes lets ExoPlayer request and give up audio focus itself
        // for this movie-type media stream.
        val audioAttributes = AudioAttributes.Builder()
            .setContentType(C.CONTENT_TYPE_MOVIE)
            .setUsage(C.USAGE_MEDIA)
            .setAllowedCapturePolicy(C.ALLOW_CAPTURE_BY_ALL)
            .build()

        // The controller's rewind and fast-forward buttons each jump 10,000 ms, which is 10
        // seconds.
        player = ExoPlayer.Builder(this)
            .setSeekBackIncrementMs(10000)
            .setSeekForwardIncrementMs(10000)
            .build().apply {
                setAudioAttributes(audioAttributes, true)
            }
        playerView = findViewById(R.id.player_view)
        playerView?.player = player

        player?.addListener(this)

        // Custom font
        val font = FontLoader.load(this, "LibreFranklin-Light")
        // Both controller time labels get the loaded font; the !! makes onCreate throw if the
        // layout lacks either id.
        val titleText = findViewById<TextView>(R.id.exo_position)!!
        titleText.typeface = font
        val descText = findViewById<TextView>(R.id.exo_duration)!!
        descText.typeface = font

        // Get intent info
        val intent = intent
        // "pageid" wins when both extras are present; with neither extra, no source is set and the
        // player stays idle.
        if (intent.hasExtra("pageid")) {
            // A missing int extra becomes -1; the getPublication override below decides between
            // the archive repository and the base lookup.
            publication = getPublication(intent.getIntExtra("pageid", -1))

            var video: Asset? = null

            if (publication != null) {
                // Entry tracking is sent only for a positive master page id; a null or zero id
                // skips it.
                val masterPageId = publication?.masterpageid
                masterPageId?.let {
                    if (it > 0)
                        statsInteractor.trackArticleEntry(articleId = it)
                }

                // Every asset is checked, so when several are videos the last one wins.
                for (asset in publication?.assets!!) {
                    // Only change video if it's actually a video
                    if (asset.type == MediaType.videos.id) {
                        video = asset
                    }
                }
            } else {
                // With no publication, stopPlayback pauses and leaves the screen through the base
                // class's exitScreen.
                stopPlayback()
            }

            // finish() only marks the activity to close, so the rest of onCreate still runs before
            // it goes away.
            if (video == null) {
                finish()
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }


            // Set the manifest URL and create a media item for the player

            val sourceLocation = publication?.cachableMediaUrl ?: ""

            // The same sourceLocation key is used here and in lookupIndex below.
            val cacheEntry = mediaCacheProvider.getEntry(sourceLocation)

            // Three sources are tried in order: a CONTENT entry that also has an index snapshot,
            // then an ARCHIVE entry, then the asset's bestVideo address. For example, an existing
            // entry of any other category falls through to bestVideo.
            if (cacheEntry != null && cacheEntry.exists() && cacheEntry.type() == CacheEntry.CacheCategory.CONTENT) {
                val snapshot =
                    mediaCacheProvider.lookupIndex(sourceLocation)

                if (snapshot != null) {
                    val dataSourceFactory = DefaultDataSourceFactory(this, "Android Lifeline")
                    val mediaItem: MediaItem =
                        MediaItem.fromUri(Uri.fromFile(cacheEntry.getFile()))
                    val mediaSource = ProgressiveMediaSource.Factory(
                        dataSourceFactory,
                        DefaultExtractorsFactory()
                    )
                        .createMediaSource(mediaItem)
                    // The source is set and prepared before playWhenReady is set, so playback
                    // starts as soon as enough is buffered.
                    player?.setMediaSource(mediaSource)
                    player?.prepare()
                    player?.playWhenReady = true
                    // The cache editor is released once the media source has been built from the entry's file.
                    snapshot.abortUnlessCommitted()
                } else {
                    Toast.makeText(this, R.string.video_not_found, Toast.LENGTH_SHORT).show()
                    stopPlayback()
                }
            } else if (cacheEntry != null && cacheEntry.exists() && cacheEntry.type() == CacheEntry.CacheCategory.ARCHIVE) {
                val uri = Uri.fromFile(cacheEntry.getFile())
                if (uri != null) {
                    val dataSourceFactory = DefaultDataSourceFactory(this, "Android Lifeline")
                    val mediaItem: MediaItem =
                        MediaItem.fromUri(uri)
                    val mediaSource = ProgressiveMediaSource.Factory(
                        dataSourceFactory,
                        DefaultExtractorsFactory()
                    )
                        .createMediaSource(mediaItem)
                    player?.setMediaSource(mediaSource)
                    player?.prepare()
                    player?.playWhenReady = true
                } else {
                    Toast.makeText(this, R.string.video_not_found, Toast.LENGTH_SHORT).show()
                    stopPlayback()
                }
            } else if (video?.bestVideo != null) {
                // A smart cast applies here because the condition already proved bestVideo is not
                // null.
                val uri = android.net.Uri.parse(video.bestVideo)
                val mediaSource = MediaSourceFactory.createMediaSource(uri, bandwidthMeter)
                player?.setMediaSource(mediaSource)
                player?.prepare()
                player?.playWhenReady = true
            } else {
                Toast.makeText(this, R.string.video_not_found, Toast.LENGTH_SHORT).show()
                stopPlayback()
            }

            val sessionStore = App.sessionStorageProvider
            // A null publication looks up id -1. A seek issued before preparing finishes is held
            // and applied once the player is ready, so a saved 42000 resumes 42 seconds in.
            val videoSession = sessionStore.getSession(publication?.pageid ?: -1)
            if (videoSession != null) {
                player?.seekTo(videoSession.timestamp)
            }
        } else if (getIntent().hasExtra("adaptiveVideoUrlExtra")) {
            // This path has no publication, so no stats entry is tracked and no position is
            // resumed or saved.
            val url = getIntent().getStringExtra("adaptiveVideoUrlExtra")

            if (url != null) {
                val uri = android.net.Uri.parse(url)
                val mediaSource = MediaSourceFactory.createMediaSource(uri, bandwidthMeter)
                player?.setMediaSource(mediaSource)
                player?.prepare()
                player?.playWhenReady = true
            } else {
                Toast.makeText(this, R.string.video_not_found, Toast.LENGTH_SHORT).show()
                stopPlayback()
            }
        }

        // Shown at start and afterwards kept in step with the controller's visibility by the
        // listener below.
        topBar = findViewById(R.id.topBar)!!
        topBar.visibility = View.VISIBLE

        // mute vid button
        val muteButton = findViewById<ImageButton>(R.id.muteButton)!!
        // The first icon comes from the stored preference; every later update reads the live
        // stream volume through isMuted.
        val muted = App.prefs!!.getBoolean("isVideoMuted", false)
        if (!muted) {
            muteButton.setImageResource(R.drawable.ic_volume_on)
        } else {
            muteButton.setImageResource(R.drawable.ic_volume_off)
        }

        // The icon is redrawn after toggling, so it shows the stream's real state rather than an
        // assumed flip.
        muteButton.setOnClickListener {
            toggleMute()
            updateMuteIcon(muteButton)
        }

        // The top bar hides and shows together with the playback controls, and the icon is
        // refreshed to catch volume changes made with the hardware keys.
        playerView?.setControllerVisibilityListener(PlayerControlView.VisibilityListener { visibility ->
            topBar.visibility = visibility
            updateMuteIcon(muteButton)
        })

        // back
        findViewById<VectorImageButton>(R.id.text_menu_back)!!.setOnClickListener {
            onBackPressed()
        }

        val bundle = Bundle()
        bundle.putString("type", "video")
        // This event is logged for both the publication path and the URL path.
        FirebaseAnalytics.getInstance(this).logEvent("Open_Publication", bundle)

        val activityWindow: Window = getWindow()
        // The black window background fills any letterbox area around the video.
        val backgroundDrawable: Drawable = ColorDrawable(ContextCompat.getColor(this, R.color.black))
        activityWindow.setBackgroundDrawable(backgroundDrawable)
    }

    override fun getPublication(pageId: Int): Publication? {
        // The "launchedFromArchives" extra sends the lookup to the archive repository; otherwise
        // the base class resolves the page id.
        return if (intent != null && intent.hasExtra("launchedFromArchives")) {
            archiveRepo.getPublication(pageId)
        } else {
            super.getPublication(pageId)
        }
    }

    private fun stopPlayback() {
        player?.playWhenReady = false
        exitScreen()
    }

    /**
     * After a finished run the listener has already rewound to 0, so 0 is stored and the next open
     * starts from the beginning.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.release()

        if (publication != null) {
            val sessionData = SessionData()
            sessionData.id = publication!!.pageid
            sessionData.timestamp = player!!.currentPosition
            val sessionStore = App.sessionStorageProvider
            sessionStore.saveSession(sessionData)
        }
    }

    /**
     * Pausing here stops playback whenever the activity leaves the foreground, including when
     * another app covers it.
     */
    override fun onPause() {
        super.onPause()
        player?.playWhenReady = false
    }

    override fun onStart() {
        super.onStart()
        // The stored mute is applied only when the stream is not already muted; this method never
        // unmutes.
        if (isPreMarshmallow) {
            // Restore the saved mute state
            val result = App.prefs!!.getBoolean("isVideoMuted", false)
            if (result && !isMuted()) {
                toggleMute()
                val muteButton = findViewById<View>(R.id.muteButton) as ImageButton
                updateMuteIcon(muteButton)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Saves whether the music stream is at zero, which onCreate and onStart read back.
        App.prefs!!.edit().putBoolean("isVideoMuted", isMuted()).apply()
    }

    // Checks if the video player is muted
    /** A tap on the video shows the player's controls, or hides them while they show. */
    fun onPlayerViewClicked() {
        val view = playerView ?: return
        if (view.isControllerVisible) view.hideController() else view.showController()
    }

    /**
     * This checks the device-wide music stream volume, not the player's own volume, so muting
     * through the hardware keys also counts.
     */
    fun isMuted(): Boolean {
        val audioManagerr = (getSystemService(AUDIO_SERVICE) as AudioManager)

        return audioManagerr.getStreamVolume(AudioManager.STREAM_MUSIC) <= 0 // <= 0 prevents negative values
    }

    fun updateMuteIcon(muteButton: ImageButton) {
        // Skipping the redraw while the animator runs keeps a running animation from being
        // replaced.
        if ((volumeAnimator == null) || !volumeAnimator!!.isRunning) {
            if (!isMuted()) {
                muteButton.setImageResource(R.drawable.ic_volume_on)
            } else {
                muteButton.setImageResource(R.drawable.ic_volume_off)
            }
        }
    }

    // Toggles the video player mute and unmute
    @SuppressLint("InlinedApi")
    fun toggleMute() {
        // Before M, the stream gets an explicit mute value opposite to its current state. From M
        // on, both branches send ADJUST_TOGGLE_MUTE, and the 0 flag shows no system volume panel.
        val isMuted = isMuted()

        if (isMuted) { // Should be unmuted
            if (isPreMarshmallow) {
                audioManager?.setStreamMute(AudioManager.STREAM_MUSIC, false)
            } else {
                audioManager?.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_TOGGLE_MUTE, 0
                )
            }
        } else {
            if (isPreMarshmallow) {
                audioManager?.setStreamMute(AudioManager.STREAM_MUSIC, true)
            } else {
                audioManager?.adjustStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    AudioManager.ADJUST_TOGGLE_MUTE, 0
                )
            }
        }
    }

    /**
     * Watched share as a whole percent; for example, 40,000 of 100,000 ms gives 0.4, which is 40
     * and passes. Exactly 33 fails the > 33 check. URL and collection launches never prompt, and
     * the base class checks come last.
     */
    override fun shouldShowAdaptivePrompt(): Boolean {
        val position: Float
        val roundedPosition: Int
        if (ended) {
            roundedPosition = 100
        } else roundedPosition = if (player != null && player?.duration!! > 0) {
            position = player?.currentPosition!!.toFloat() / player?.duration!!
            (position * 100f).roundToInt()
        } else {
            0
        }


        return (roundedPosition > 33
                && intent != null && !intent.hasExtra("adaptiveVideoUrlExtra")
                && !intent.hasExtra("launchedFromCollection")
                && canPromptUser()
                && isPromptAllowed())
    }

    override fun recordStats() {
        // Same percentage as above, sent as text; for example, 12,345 of 60,000 ms gives 0.20575,
        // which rounds to "21".
        val progressStr = if (ended) {
            "100"
        } else if (player != null && player?.duration!! > 0) {
            val position = player?.currentPosition!!.toFloat() / player?.duration!!
            val progress = (position * 100f).roundToInt()
            "$progress"
        } else {
            "0"
        }


        // Only send stats for a valid page and a known EntryPoint.
        if (this.pageId > 0 && this.refererSource != EntryPoint.UNKNOWN) {
            // Launched on the application-wide scope, so the send is not tied to this activity's
            // lifetime.
            App.applicationScope.launch {
                statsInteractor.sendStats(this@AdaptiveVideoPlayerActivity.pageId,
                    refererSource,
                    progressStr,
                    startTime)
            }
        } else {
            // Record the invalid data so we can find out what might have happened
            val bundle = Bundle()
            bundle.putInt("pageId", pageId)
            bundle.putInt("refererSourceId", refererSource.value)
            bundle.putString("page", "AdaptiveVideoPlayerActivity")
            FirebaseAnalytics.getInstance(this).logEvent(
                "invalid_data_for_stats",
                bundle
            )
        }
    }

    /**
     * Without a publication (the URL path), the base class's pageId is used instead.
     */
    override fun getMasterPageId(): Int = publication?.masterpageid ?: pageId

    override fun getExoFrameView(): View? {
            val view = findViewById<View>(R.id.exo_frame)
            // findViewById returns null when the id is absent, and the is-check then fails, so
            // null is returned.
            return if (view is View) {
                view
            } else {
                null
            }
        }

    override fun applyWindowInsets() {
        val exoFrame = findViewById<FrameLayout>(R.id.exo_frame)!!

        // Top margin comes only from the cutout, so it is 0 on a device without one. Left and
        // right use the cutout only from API 28 on. The bottom uses the cutout when there is one
        // (0 below API 28) and otherwise the system bar bottom; for example, with no cutout and a
        // 48 px navigation bar, the margins are 0, 0, 0, 48.
        ViewCompat.setOnApplyWindowInsetsListener(exoFrame) { _, windowInsetsCompat ->
            val systemBarInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars())
            val displayCutout = windowInsetsCompat.displayCutout
            val cutoutInsetTop = displayCutout?.safeInsetTop ?: 0
            val cutoutLeft =
                if (displayCutout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    displayCutout.safeInsetLeft
                } else {
                    0
                }
            val cutoutRight =
                if (displayCutout != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    displayCutout.safeInsetRight
                } else {
                    0
                }

            val mInsetBottom = displayCutout?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    displayCutout.safeInsetBottom
                } else {
                    0
                }
            } ?: systemBarInsets.bottom

            val params = exoFrame.layoutParams
            // Margins are applied only when the frame's parent gives it margin-capable layout
            // params; otherwise the insets are ignored.
            if (params is ViewGroup.MarginLayoutParams) {
                params.setMargins(cutoutLeft, cutoutInsetTop, cutoutRight, mInsetBottom)
                exoFrame.layoutParams = params
            }
            // The insets are returned unchanged, so child views still receive them.
            windowInsetsCompat
        }
    }
}

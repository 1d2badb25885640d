/*
 * Base activity for audio pages that plays a publication through a bound MediaPlayerService and
 * keeps the on-screen player controls in step with it. onCreate loads the publication from the
 * intent's page id before onStart binds. When the service connects, it starts a refresh loop on
 * the handler and plays the publication if nothing is already playing. The loop redraws the
 * controls every 300 until onStop removes it. onStop also saves the playback position, computes a
 * progress percentage and unbinds; recordStats sends that percentage to the stats tracker, or logs
 * a Firebase event when the page id or referer is invalid.
 */
package app.onthisday

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.os.IBinder
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.cache.SessionData
import app.clicks.ArchiveClickListener
import androidx.media.session.MediaButtonReceiver
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import app.stats2.StatsRecorder
import com.google.firebase.analytics.FirebaseAnalytics
import org.torvitia.lifeline.App
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.EntryPoint
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.services.MediaPlayerService

abstract class AudioBaseActivity : BaseActivity(),
    MediaPlayerService.PlaybackListener {
    /**
     * Set only when the service connects and cleared on disconnect, so every use is null-checked.
     */
    var mediaService: MediaPlayerService? = null
    /**
     * Becomes true in onServiceConnected rather than in bindMediaService, because binding
     * completes asynchronously; it is reset by onStop and on disconnect.
     */
    var serviceBound: Boolean = false
    @JvmField
    var publication: Publication? = null
    /**
     * Set by onPlaybackChanged and never reset here; while true, progress is always reported as
     * "100".
     */
    var playbackFinished = false

    var audioManager: AudioManager? = null
    var mediaButtonReceiver: ComponentName? = null
    /**
     * Whole-number percentage as text, computed in onStop and recordStats; stays null if the
     * duration was never positive.
     */
    var progressPercent: String? = null

    lateinit var audioSettings: AnimatedVectorDrawableCompat

    /**
     * recordStats dereferences this with !! on the valid-data path, so it must be assigned before
     * that call.
     */
    var statsTracker: StatsRecorder? = null

    /**
     * @return `true` if the activity shows the audio player, `false` otherwise
     */
    override val isAudioPlayerVisible: Boolean
        get() = false


    /*
    Stats for an audio page are recorded against the master page id of its publication,
    falling back to the page id when there is no publication.
     */
    final override fun getMasterPageId(): Int {
        return this.publication?.masterpageid ?: pageId
    }

    /**
     * We need to bind to the service of our MediaPlayer.
     */
    fun bindMediaService() {
        if (!this.serviceBound) {
            val intent = Intent(this, MediaPlayerService::class.java)
            // Starting the service before binding keeps it running after unbind until onDestroy
            // calls stopSelf.
            startService(intent)
            bindService(
                intent,
                this.serviceConnection,
                BIND_AUTO_CREATE
            )
        }
    }

    val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(
            name: ComponentName,
            service: IBinder
        ) {
            // Bound to the media service, get the service instance from the binder
            val mediaServiceBinder = service as MediaPlayerService.LocalBinder
            mediaService = mediaServiceBinder.getMediaPlayerService()
            serviceBound = true

            // Both the refresh loop and the playback listener are set up only when a handler
            // exists.
            handler?.let {
                it.post(valueUpdateTimer)
                mediaService?.listener = this@AudioBaseActivity
            }

            // User is not actively playing anything, start playing the requested publication
            if (!(mediaService != null && mediaService!!.playerManager.isPlaying)) {
                //  Auto-play follows the user's setting
                if(mediaService != null) {
                    // Auto-play comes from the "autoPlayAudio" preference and defaults to false
                    // when it is unset.
                    mediaService!!.playerManager.autoPlay = App.appPrefs!!.getBoolean("autoPlayAudio", false)
                }

                if(mediaService != null) {
                    mediaService!!.playerManager.startRequested = true
                }

                if(mediaService != null) {
                    mediaService!!.playPublication(publication)
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            mediaService?.listener = null
            mediaService = null
            serviceBound = false
        }
    }


    @SuppressLint("SetTextI18n")
    fun setupPlayerControls() {
        val playPauseButton = findViewById<AppCompatImageView>(R.id.playButton)!!
        val nunitobold =
            app.font.FontLoader.load(this@AudioBaseActivity, "LibreFranklin-Regular")

        val currentTime = findViewById<TextView>(R.id.currentTimeText)!!
        currentTime.typeface = nunitobold

        val seekBar = findViewById<SeekBar>(R.id.audioSeekBar)!!
        // The seek bar works in thousandths of the track, so progress 0..1000 maps onto the whole
        // duration.
        seekBar.max = 1000

        val totalTime = findViewById<TextView>(R.id.timeLeftText)!!
        totalTime.typeface = nunitobold

        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser && serviceBound && mediaService != null) {
                    val audioDuration = mediaService!!.duration.toLong()
                    // Example: duration 180000 and progress 250 give 180000 * 250 / 1000 = 45000.
                    // Multiplying before dividing on a Long avoids losing the fraction.
                    val newAudioPosition = audioDuration * progress / 1000
                    // A negative duration would give a negative position, and no seek is made in
                    // that case.
                    if (newAudioPosition >= 0) {
                            mediaService?.let { it.playerManager.player.seekTo(newAudioPosition) }
                        }
                    }
                }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        playPauseButton.setOnClickListener(ArchiveClickListener(1, this, playPauseButton))

        // User is either not connected to media service or the audio is not playing at all
        // Display the default audio timestamps
        if (!serviceBound || mediaService == null ||  (!mediaService!!.playerManager.isPlaying)) {
            currentTime.text = "0:00"
            totalTime.text = "0:00"
            playPauseButton.setImageResource(R.drawable.ic_audio_play_vector)
            return
        }


        val audioPosition = mediaService!!.currentPosition
        val audioDuration = mediaService?.duration ?: 1

        totalTime.text = util.formatTime(audioPosition)
        // The remaining time is duration minus position, shown with a leading minus sign.
        currentTime.text = "-" + util.formatTime(audioDuration - audioPosition)

        // Update the play or pause view
        if (serviceBound && mediaService != null && mediaService!!.playerManager.isPlaying) {
            playPauseButton.setImageResource(R.drawable.ic_audio_pause_vector)
        } else {
            playPauseButton.setImageResource(R.drawable.ic_audio_play_vector)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        val intent = getIntent()
        if (intent != null && intent.hasExtra("pageid")) {
            // If the extra is present but not an int, the page id falls back to -1.
            this.pageId = intent.getIntExtra("pageid", -1)
            this.publication = loadPublication(pageId)
        }

        this.audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        mediaButtonReceiver = ComponentName(
            packageName,
            MediaButtonReceiver::class.java.name
        )
    }

    public override fun onStart() {
        super.onStart()

        // Bind to the media service
        this.bindMediaService()
        if (this.serviceBound) {
            // Starts the refresh loop after one delay, but only if the service was already bound;
            // otherwise onServiceConnected starts it.
            handler?.postDelayed(valueUpdateTimer, 1000)
        }
        audioManager!!.registerMediaButtonEventReceiver(mediaButtonReceiver)
    }

    final override fun onStop() {
        super.onStop()
        // Stops the refresh loop so it does not keep updating views while the activity is stopped.
        handler?.removeCallbacks(valueUpdateTimer)

        if (this.publication != null) {
            val localData = SessionData()
            localData.id = this.publication!!.pageid
            if (serviceBound) {
                // The position is saved only while bound and defaults to 0 when the service is
                // null.
                localData.timestamp =
                    (if (mediaService != null) mediaService!!.currentPosition else 0).toLong()
            }
            App.AppHelpers.getAudioProvider().saveSession(localData)
        }
        // Grab playback progress before we unbind the service
        if (playbackFinished) {
            progressPercent = "100"
        } else if ((if (mediaService != null) mediaService!!.duration else 0) > 0) {
            val position = (if (mediaService != null) mediaService!!.currentPosition else 0)
            val duration =
                (if (mediaService != null) mediaService!!.duration else 1)
            // Example: position 45 of duration 180 gives 45 / 180 * 100 = 25, stored as "25".
            progressPercent = Math.round(position * 1.0f / duration * 100.0f)
                .toString()
        }

        // Unbind from the service
        if (serviceBound) {
            serviceConnection?.let { unbindService(it) }
            serviceBound = false
        }
    }


    final override fun onBackPressed() {
        if (mediaService != null) {
            // Going back pauses playback instead of leaving it running.
            mediaService!!.pausePlayback()
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mediaService != null) {
            // Stops the started service so it does not outlive the activity.
            mediaService!!.stopSelf()
        }
        if (serviceBound) {
            unbindService(this.serviceConnection)
        }
    }

    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    final override fun onPlaybackChanged() {
        // Every playback-change callback marks playback as finished, which forces 100% in the
        // stats.
        playbackFinished = true
    }

    // Refreshes the player controls and reschedules itself every 300 ms.
    val valueUpdateTimer: Runnable = object : Runnable {
        @SuppressLint("SetTextI18n")
        override fun run() {
            // The controls are redrawn through a separate post, and then the runnable reposts
            // itself. Only removeCallbacks in onStop ends the loop.
            handler!!.post { setupPlayerControls() }
            handler!!.postDelayed(this, 300)
        }
    }

    companion object {
        /**
         * Stats are recorded only when pageId is greater than this value.
         */
        const val DEFAULT_PAGE_ID = 0
    }

    final override fun recordStats() {
        // A local copy allows smart casts, so no !! is needed below.
        val mediaService = mediaService
        if (mediaService != null && serviceBound) {
            // Grab playback progress
            if (playbackFinished) {
                progressPercent = "100"
            } else if (mediaService.duration > 0) {
                progressPercent = Math.round(mediaService.currentPosition * 1.0f / mediaService.duration * 100.0f).toString()
            }
        }
        // Stats are recorded only for a positive page id with a known referer; anything else is
        // reported as invalid.
        if (this.pageId > DEFAULT_PAGE_ID && refererSource != null && refererSource != EntryPoint.UNKNOWN) {
            statsTracker!!.updateDbTracker(this.pageId, refererSource!!, progressPercent, accumulatedTime)
        } else {
            // Log a firebase event when the page id or referer source is invalid
            if (refererSource == null) {
                // A null referer is replaced so that its value can be put into the event bundle.
                refererSource = EntryPoint.UNKNOWN
            }
            val bundle = Bundle()
            bundle.putInt("pageId", this.pageId)
            bundle.putInt("refererSourceId", refererSource!!.value)
            bundle.putString("page", "AudioBaseActivity")
            FirebaseAnalytics.getInstance(this).logEvent("invalid_data_for_stats", bundle)
        }
    }
}

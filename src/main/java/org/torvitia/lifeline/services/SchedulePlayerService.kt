/*
 * Runs a bound foreground service that plays a schedule of RadioTape items as live radio, joining
 * each tape at the point it has reached by now. A caller loads the schedule. The service then
 * pauses the SchedulePlayer and fetches server time, or a local fallback, on a background
 * dispatcher. It then seeks and starts on the main thread, and later playlist changes wait for the
 * next tape's start time. Muting stands in for pausing: SchedulePlayer.isSilent drives the media
 * session state, the notification's single mute/unmute action and
 * voiceSubscribeInteractor.enabled, which are set again after each toggle. onCreate must run
 * before any load, since it builds the player, session, notifications and locks that onDestroy
 * releases.
 */
package org.torvitia.lifeline.services

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.media.session.MediaButtonReceiver
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.util.NetworkTypeObserver
import java.io.File
import java.io.IOException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.torvitia.generic.AndroidUtils
import org.torvitia.generic.VgrApp
import org.torvitia.lifeline.data.generated.RadioTape
import org.torvitia.lifeline.ui.voice.TapePlayerActivity
import org.joda.time.DateTime
import app.audio.MediaNotificationManager
import app.audio.SchedulePlayer
import app.sermon.download.VoiceSubscribeInteractor
import app.webservice.ServerTimeApi
import app.cache.DiskCache
import audio.LocalAudioProvider
import app.audio.PlaybackListener
import app.audio.loadPlaylist
import base.BaseService
import org.torvitia.lifeline.R

/**
 * Acts as the PlaybackListener and volume listener of the SchedulePlayer it owns, and as the
 * CoroutineScope for background time lookups. Coroutines launched here live until onDestroy
 * cancels serviceJob.
 */
class SchedulePlayerService : BaseService(), PlaybackListener, SchedulePlayer.VolumeListener, CoroutineScope {

    // region Private Fields

    var player: SchedulePlayer? = null
    /**
     * Receives onPlayRequested when onPositionChanged reports exactly 100, and onPauseRequested
     * for any other position.
     */
    var listener: PlaybackCallback? = null
    private val binder = LocalBinder()

    /**
     * Set at the start of loadTapeSchedule and cleared just before the live seek. While it is set,
     * duration reports 0, so the session shows no length for a tape that is not yet positioned.
     */
    private var loadingTape = false

    // endregion Private Fields
    // region Public Properties

    /** Current tape being played by the player. */
    @JvmField var currentTape: RadioTape? = null

    /** List of tapes to be played by this player. */
    var tapes: List<RadioTape>? = null

    var tapeChangeListener: TapeChangeListener? = null

    /**
     * These must be assigned before onCreate reaches them, because localAudioProvider and
     * mediaCacheProvider are read in onCreate itself. Reading an unassigned lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mediaCacheProvider: DiskCache
    lateinit var localAudioProvider: LocalAudioProvider
    lateinit var voiceSubscribeInteractor: VoiceSubscribeInteractor
    /**
     * Source of server time; its result is compared with each tape's startTime to place playback
     * on the shared schedule.
     */
    private val tapeRepository: ServerTimeApi = ServerTimeApi()
    private val exceptionHandler: CoroutineExceptionHandler = CoroutineErrorHandler()
    private val serviceJob: Job = SupervisorJob()
    /**
     * Combines the supervisor job with the discarding handler, so a failing lookup in one launch
     * neither crashes the app nor cancels sibling coroutines.
     */
    override val coroutineContext: CoroutineContext
        get() = serviceJob + exceptionHandler
    /**
     * The session, both builders and the notification manager are created in onCreate; touching
     * them earlier throws.
     */
    private lateinit var mSession: MediaSessionCompat
    private lateinit var stateBuilder: PlaybackStateCompat.Builder
    private lateinit var metadataBuilder: MediaMetadataCompat.Builder

    private lateinit var playerNotificationManager: PlayerNotificationManager
    private var artwork: Bitmap? = null
    /**
     * Kept after onCreate so updateNotification can retitle and repost the same notification id
     * 102 that startForeground used.
     */
    var notificationBuilder: NotificationCompat.Builder? = null

    // endregion Public Properties

    // region Empty Listener Interfaces/Fields

    interface PlaybackCallback {
        fun onPlayRequested()
        fun onPauseRequested()
    }

    /**
     * Called when the player pauses, including through stop(); it marks the media session
     * inactive.
     */
    override fun onPause() {
        mSession.isActive = false
    }

    override fun onPlay() {
    }

    override fun onPrepared() {

    }

    /**
     * Maps a single value to the callback: 100 requests play and anything else requests pause.
     */
    override fun onPositionChanged(position: Int) {
        when (position) {
            100 -> listener?.onPlayRequested()
            else -> listener?.onPauseRequested()
        }
    }

    /**
     * false keeps the notification posted while the service leaves the foreground state, so the
     * last tape stays visible.
     */
    override fun onEnded() {
        updateNotification()

        stopForeground(false)
        updateNotification()
    }

     /**
      * Rejoins the live schedule after audio focus returns. Playback is paused, and the offset is
      * then recomputed rather than resumed from where it stopped, because the schedule kept
      * running meanwhile. Without network the device clock stands in for server time.
      */
     override fun onAudioFocusRegained(ducked: Boolean) {
        player?.run {
            player.playWhenReady = false
            playerListener?.onPrepared()
        }

        launch(Dispatchers.Default) {
            val currentTime = if(AndroidUtils.isNetworkAvailable(applicationContext)) {
                tapeRepository.getServerTime()
            } else DateTime()

            val startTime = currentTape?.startTime

            if(currentTime != null && startTime != null) {
                withContext(Dispatchers.Main) {
                    // Offset into the current tape: a start of 10:00:00 and a server time of
                    // 10:02:30 give 150000 ms, the position to seek to.
                    val timeDiff = (currentTime.millis - startTime.millis).toInt()
                    loadingTape = false
                    player?.player?.seekTo(timeDiff.toLong())
                    player?.start()

                    // When focus came back ducked, resetAudio is applied. Otherwise full volume
                    // and the player's audio attributes are restored, with ExoPlayer's focus
                    // handling turned on.
                    if(ducked) {
                        player?.resetAudio()
                    }
                    else {
                        player?.let {
                            it.player.volume = 1f
                            it.player.setAudioAttributes(it.audioAttributes, true)
                        }
                    }
                    // Brings the voice subscription into line with the mute state after the volume
                    // change.
                    voiceSubscribeInteractor.enabled = isMuted
                }
            }
        }
    }

    /**
     * Runs when the player moves to another tape in the playlist. The outgoing tape's end time is
     * captured first because it becomes the clock fallback below.
     */
    override fun onPlaylistPositionChanged(position: Int) {
        val previousEndTime = currentTape?.endTime
        // With no schedule the current tape becomes null, and updateNotification then skips its
        // update.
        tapes?.let { t ->
            currentTape = t[position]
        } ?: run {
            currentTape = null
        }

        // Update the UI
        updateNotification()

        // The new tape always starts paused
        player?.run {
            // Unregisters the player's noisy-audio receiver only when receiverRegistered says it
            // is registered. Unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            if(receiverRegistered){
                context.unregisterReceiver(noisyReceiver)
                receiverRegistered = false
            }

            player.playWhenReady = false
            playerListener?.onPrepared()
        }

        // TODO: Basically a repeat of `loadTapeSchedule()`
        launch(Dispatchers.Default) {
            // Offline, the previous tape's end time stands in for now, which treats the new tape
            // as starting right after the old one.
            val currentTime = if(AndroidUtils.isNetworkAvailable(applicationContext)) {
                tapeRepository.getServerTime()
            } else previousEndTime

            val startTime = currentTape?.startTime

            if(startTime != null && currentTime != null) {
                withContext(Dispatchers.Main) {
                    // Waits for the tape's scheduled start. A start of 11:00:00 and a current time
                    // of 10:59:50 give 10000 ms of delay, which suspends rather than blocks the
                    // main thread. A gap of zero or less starts at once without any seek.
                    val timeDiff = startTime.millis - currentTime.millis
                    if(timeDiff > 0) {
                        delay(timeDiff)
                    }
                    player?.start()
                }
            }
        }
    }

    // endregion Empty Listener Interfaces/Fields

    // region Player Control

    val duration: Int
        get() =  if(loadingTape) 0 else player?.player?.duration?.toInt() ?: 0

    val position: Int
        get() = player?.player?.currentPosition?.toInt() ?: 0

    /**
     * This mirrors SchedulePlayer.isSilent: the session reports a muted player as paused, and the
     * voice subscription is enabled.
     */
    val isMuted: Boolean
        get() = player?.isSilent() ?: false

    /** Sets the tapes to be played by this class and plays the first in the list. */
    suspend fun loadTapeSchedule(tapes: List<RadioTape>?) {
        // The first tape becomes current, and the list is handed to loadPlaylist before the player
        // is paused. Being suspend, the function runs in the caller's coroutine, so the lookup
        // below ends with the caller's lifetime, not with serviceJob.
        this.tapes = tapes
        currentTape = tapes?.get(0)
        loadingTape = true
        tapes?.let { t -> player?.let { loadPlaylist(this, it, t) } }
        player?.run {
            player.playWhenReady = false
            playerListener?.onPrepared()
        }

        // Server time is fetched off the main thread. The seek, the start and the interactor
        // update then run back on the main thread.
        withContext(Dispatchers.Default) {
            val currentTime = if(AndroidUtils.isNetworkAvailable(applicationContext)) {
                tapeRepository.getServerTime()
            } else DateTime()

            val startTime = currentTape?.startTime

            if(currentTime != null && startTime != null) {
                withContext(Dispatchers.Main) {
                    // Example: a tape start of 09:00:00 and a current time of 09:05:00 give 300000
                    // ms, so a late listener hears the tape from five minutes in.
                    val timeDiff = (currentTime.millis - startTime.millis).toInt()
                    loadingTape = false
                    player?.player?.seekTo(timeDiff.toLong())
                    player?.start()
                    voiceSubscribeInteractor.enabled = player?.isSilent() ?: false
                }
            }
        }
    }

    /**
     * Flips between silent (resetAudio) and full volume. It then refreshes the notification and
     * session, sets the voice subscription to match, and invalidates playerNotificationManager so
     * its mute/unmute button swaps. It needs onCreate to have run.
     */
    fun toggleMute() {
        if(player?.isSilent() == true){
            player?.let{
                it.player.volume = 1f
                it.player.setAudioAttributes(it.audioAttributes, true)
            }
        }
        else {
            player?.resetAudio()
        }

        updateNotification()
        voiceSubscribeInteractor.enabled = player?.isSilent() ?: false

        playerNotificationManager.invalidate()
    }

    /**
     * Publishes the current tape as session metadata and state. Example: product_id A12 and title
     * Morning give the title "A12 Morning"; with no tape the title is empty. The state carries
     * speed 1 and an elapsedRealtime timestamp, so controllers can extrapolate the position.
     */
    fun updateMediaSession() {
        val description = when {
            currentTape != null -> "${currentTape?.product_id} ${currentTape?.product_title}"
            else                -> ""
        }.trim()

        with(metadataBuilder) {
            this.putString(MediaMetadataCompat.METADATA_KEY_TITLE, description)
            this.putString(
                MediaMetadataCompat.METADATA_KEY_ARTIST,
                getString(R.string.voice_radio_label)
            )
            this.putLong(
                MediaMetadataCompat.METADATA_KEY_DURATION,
                duration.toLong()
            )
        }

        // A muted player is reported as paused.
        with(stateBuilder) {
            this.setState(
                if (isMuted)
                    PlaybackStateCompat.STATE_PAUSED
                else
                    PlaybackStateCompat.STATE_PLAYING,
                position.toLong(),
                1f,
                SystemClock.elapsedRealtime()
            )
        }

        mSession.setMetadata(metadataBuilder.build())
        mSession.setPlaybackState(stateBuilder.build())

    }

    /**
     * Does nothing without a current tape. Reposting under id 102, the startForeground id,
     * replaces the foreground notification in place instead of adding a second one.
     */
    fun updateNotification() {
        if (currentTape != null) {
            notificationBuilder?.setContentTitle("${currentTape?.product_id} ${currentTape?.product_title}".trim())
            notificationBuilder?.setContentText(applicationContext.getString(R.string.voice_radio_label))
            notificationBuilder?.let {
                NotificationManagerCompat.from(applicationContext).notify(102, it.build())
            }
            updateMediaSession()
        }
    }

    /**
     * Pauses rather than releases. While the player's listener is still this service, as onCreate
     * sets it, the onPause call deactivates the session.
     */
    private fun stop() {
        player?.let { p ->
            p.player.playWhenReady = false
            p.playerListener?.onPause()
        }
    }

    // endregion  Player Control

    // region Service Implementation

    override fun onBind(intent: Intent?): IBinder? {
        // The LocalBinder's service property gives bound clients this instance directly, so only
        // clients in the same process can use it.
        return binder
    }

    /**
     * Suppresses the lint warning about a wake lock acquired without a timeout; the lock is held
     * until onDestroy.
     */
    @SuppressLint("WakelockTimeout")
    override fun onCreate() {
        super.onCreate()

        // An existing player is stopped and reused; otherwise a new one is built. Either way, this
        // service then becomes its playback and volume listener.
        player?.let {
            it.player.stop()
        } ?: run {
            player = SchedulePlayer(applicationContext, localAudioProvider)
        }
        player?.let { p ->
            p.playerListener = this
            p.volumeListener = this
            p.fallbackListener = TapeListener(this)
        }

        // Artwork is read from the app's assets. An IOException leaves it null, and the
        // notification then has no large icon.
        artwork = applicationContext.assets.let {
            val imagePath: String = "extra" + File.separator + "radio-artwork-en.png"
            try {
                val file = it.open(imagePath)
                BitmapFactory.decodeStream(file)
            } catch (e: IOException) {
                e.message
                null
            }
        }
        // The flags let the session take media buttons and transport controls;
        // MediaSessionCallback below receives them.
        mSession = MediaSessionCompat(this, "LifelineVoicePlayer").also {
            it.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        }
        stateBuilder = PlaybackStateCompat.Builder()
        metadataBuilder = MediaMetadataCompat.Builder()
        mSession.setCallback(MediaSessionCallback())
        // The initial state is PLAYING with an unknown position until updateMediaSession posts
        // real values.
        stateBuilder.setState(
            PlaybackStateCompat.STATE_PLAYING,
            PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN,
            1f,
            SystemClock.elapsedRealtime()
        )
        stateBuilder.setActions(
            PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY
        )
        mSession.setPlaybackState(stateBuilder.build())

        // create our manager instance after the session is created, and it can be customized

        val mediaNotifManager = MediaNotificationManager(
            this@SchedulePlayerService,
            mediaCacheProvider
        )

        metadataBuilder.putString(
            MediaMetadataCompat.METADATA_KEY_ARTIST,
            "Lifeline"
        )
        mSession.setMetadata(metadataBuilder.build())
        mSession.setPlaybackState(stateBuilder.build())

        // On Android 8 and later, the notification shows only if a channel with this id exists.
        val builder = NotificationCompat.Builder(applicationContext,"org.torvitia.lifeline.lifelineOtdId")

        // FLAG_IMMUTABLE exists only from API 23, so older versions use FLAG_CANCEL_CURRENT alone.
        val pendingFlags = if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // needs to be PendingIntent.FLAG_IMMUTABLE
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        }
        else {
            PendingIntent.FLAG_CANCEL_CURRENT
        }
        val activityIntent = Intent(VgrApp.getVgrAppContext(), TapePlayerActivity::class.java)
        // The request code is the current time truncated to Int, so each onCreate creates a
        // separate PendingIntent.
        val intent = PendingIntent.getActivity(
            applicationContext,
            System.currentTimeMillis().toInt(),
            activityIntent,
            pendingFlags
        )

        builder.setSmallIcon(R.drawable.exo_notification_small_icon)
        builder.color = ContextCompat.getColor(applicationContext, R.color.colorPrimary)
        builder.setColorized(true)
        builder.setChannelId("org.torvitia.lifeline.lifelineOtdId")

        val mediaStyle = androidx.media.app.NotificationCompat.MediaStyle()
        mediaStyle.setShowActionsInCompactView()
        MediaButtonReceiver.buildMediaButtonPendingIntent(applicationContext, PlaybackStateCompat.ACTION_STOP)
        builder.setStyle(mediaStyle)
        builder.priority = NotificationCompat.PRIORITY_MAX
        builder.setShowWhen(false)
        builder.setOnlyAlertOnce(true)
        builder.setContentIntent(intent)
        builder.setContentTitle(applicationContext.getString(R.string.voice_radio_label))
        builder.setLargeIcon(artwork)

        notificationBuilder = builder

        val notification = builder.build()
        // The service is promoted to the foreground right away with this plain notification.
        // PlayerNotificationManager later posts its own under the same id 102, which replaces it.
        startForeground(102, notification)

        NetworkTypeObserver.getInstance(applicationContext)

        // Both actions use request code 0 but different intent actions, so the system keeps two
        // distinct PendingIntents. setPackage limits the broadcasts to this app.
        val iconMap: MutableMap<String, NotificationCompat.Action> = mutableMapOf()

        val muteIntent = Intent(ACTION_MUTE).setPackage(packageName)
        iconMap[ACTION_MUTE] = NotificationCompat.Action(
            R.drawable.ic_volume_on,
            ACTION_MUTE,
            PendingIntent.getBroadcast(
                this,
                DEFAULT_REQUEST_CODE,
                muteIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_CANCEL_CURRENT
            )
        )
        val unmuteIntent = Intent(ACTION_UNMUTE).setPackage(packageName)
        iconMap[ACTION_UNMUTE] = NotificationCompat.Action(
            R.drawable.ic_volume_off,
            ACTION_UNMUTE,
            PendingIntent.getBroadcast(
                this,
                DEFAULT_REQUEST_CODE,
                unmuteIntent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_CANCEL_CURRENT
            )
        )

        // Builds the player-driven notification under id 102 on the same channel. Its adapter
        // shows the label as the title and the tape as text and subtext, and its custom action
        // receiver supplies the mute/unmute toggle.
        playerNotificationManager = PlayerNotificationManager.Builder(applicationContext, 102, "org.torvitia.lifeline.lifelineOtdId")
            .setMediaDescriptionAdapter(object : PlayerNotificationManager.MediaDescriptionAdapter {
                override fun createCurrentContentIntent(player: Player): PendingIntent? {
                    val pendingFlags = if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        // needs to be PendingIntent.FLAG_IMMUTABLE
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    }
                    else {
                        PendingIntent.FLAG_CANCEL_CURRENT
                    }
                    val activityIntent = Intent(VgrApp.getVgrAppContext(), TapePlayerActivity::class.java)
                    // Request code: the time zone's offset in ms at the tape's start time, or the
                    // current time truncated to Int when there is no tape.
                    val startTime = currentTape?.startTime?.let {
                        it.zone.getOffset(it.millis)
                    } ?: System.currentTimeMillis().toInt()

                    return PendingIntent.getActivity(
                        applicationContext,
                        startTime,
                        activityIntent,
                        pendingFlags
                    )
                }

                override fun getCurrentContentTitle(player: Player): CharSequence {
                    return applicationContext.getString(R.string.voice_radio_label)
                }

                override fun getCurrentContentText(player: Player): CharSequence? {
                    return "${currentTape?.product_id} ${currentTape?.product_title}".trim()
                }

                override fun getCurrentLargeIcon(
                    player: Player,
                    callback: PlayerNotificationManager.BitmapCallback
                ): Bitmap? {
                    return artwork
                }

                override fun getCurrentSubText(player: Player): CharSequence? {
                    return "${currentTape?.product_id} ${currentTape?.product_title}".trim()
                }
            })
            .setNotificationListener(object : PlayerNotificationManager.NotificationListener {
                // Each time the manager posts, the service is promoted again with that
                // notification while a tape is set. A RuntimeException from startForeground is
                // caught and dropped, so a refused promotion does not crash the service.
                override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {

                    if(currentTape != null) {
                        try {
                            startForeground(102, notification)
                        }
                        catch ( e: java.lang.RuntimeException){
                            e.toString()
                        }

                        // Update the metadata
                        updateMediaSession()
                    }
                }

                override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {

                }

            })
            .setCustomActionReceiver(object : PlayerNotificationManager.CustomActionReceiver {
                // ACTION_MUTE silences through resetAudio and enables the voice subscription. Any
                // other action restores full volume and disables it. invalidate makes the manager
                // query getCustomActions again, so the button flips.
                override fun onCustomAction(player: Player, action: String, intent: Intent) {
                    if(ACTION_MUTE == action){
                        this@SchedulePlayerService.player?.resetAudio()
                        voiceSubscribeInteractor.enabled = true
                    }
                    else {
                        this@SchedulePlayerService.player?.let{
                            it.player.volume = 1f
                            it.player.setAudioAttributes(it.audioAttributes, true)
                        }
                        voiceSubscribeInteractor.enabled = false
                    }

                    // force notification to update
                    playerNotificationManager.invalidate()
                }

                // Exactly one custom action is shown, unmute while silent and mute otherwise; the
                // strings are keys into iconMap.
                override fun getCustomActions(player: Player): MutableList<String> {
                    return if(this@SchedulePlayerService.player?.isSilent() == true){
                        arrayListOf<String>(ACTION_UNMUTE)
                    }
                    else {
                        arrayListOf<String>(ACTION_MUTE)
                    }
                }

                override fun createCustomActions(context: Context, instanceId: Int): MutableMap<String, NotificationCompat.Action> {
                    return iconMap
                }
            })
            .setSmallIconResourceId(R.drawable.exo_notification_small_icon)
            .setPlayActionIconResourceId(R.drawable.exo_notification_play)
            .setPauseActionIconResourceId(R.drawable.exo_notification_pause)
            .setStopActionIconResourceId(R.drawable.exo_notification_stop)
            .setRewindActionIconResourceId(R.drawable.exo_notification_rewind)
            .setFastForwardActionIconResourceId(R.drawable.exo_notification_fastforward)
            .setPreviousActionIconResourceId(R.drawable.exo_notification_previous)
            .setNextActionIconResourceId(R.drawable.exo_notification_next)
            .build()

        // The player is attached only if one exists, which the start of onCreate ensures.
        player?.let {
            playerNotificationManager.setPlayer(it.player)
        }

        playerNotificationManager.setMediaSessionToken(mSession.sessionToken)

        // Next, previous, fast-forward and rewind are turned off, which leaves play/pause and the
        // custom mute toggle.
        playerNotificationManager.setUseNextAction(false)
        playerNotificationManager.setUsePreviousAction(false)
        playerNotificationManager.setUseNextActionInCompactView(false)
        playerNotificationManager.setUsePreviousActionInCompactView(false)
        playerNotificationManager.setUseFastForwardAction(false)
        playerNotificationManager.setUseRewindAction(false)

        // A high-performance Wi-Fi lock and a partial wake lock keep the network and CPU running
        // with the screen off; onDestroy releases both.
        val wm = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "VoiceRadioWifiLock")
        wifiLock?.acquire()

        val pm = applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "lifeline:VoiceRadioWakeLock")
        wakeLock?.acquire()
    }

    /**
     * The order matters. Playback is paused first, and the player is detached from the
     * notification manager before it is released. Then the session and locks are released and
     * coroutines launched in this scope are cancelled. Last, the voice subscription is enabled
     * again.
     */
    override fun onDestroy() {
        stop()

        // Set the control manager so there is no active player
        playerNotificationManager.setPlayer(null)
        player?.player?.release()

        mSession.setCallback(null)
        mSession.release()
        wifiLock?.release()
        wakeLock?.release()

        serviceJob.cancel()

        voiceSubscribeInteractor.enabled = true
    }

    private var wifiLock: WifiManager.WifiLock? = null
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * TOGGLE_MUTE flips the mute state, ACTION_CLOSE is accepted with no effect, and startnext
     * starts the player and reactivates the session. Separately, any intent carrying a key event
     * goes to MediaButtonReceiver, which dispatches it to MediaSessionCallback. The return value
     * from BaseService sets the restart behaviour.
     */
    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // Action to toggle Mute
        if (intent != null && "org.torvitia.lifeline.scheduleplayer.TOGGLE_MUTE" == intent.action) {
            toggleMute()
        }
        // Special case for closing the notification
        else if (intent != null && "org.torvitia.lifeline.scheduleplayer.ACTION_CLOSE" == intent.action) {
        }
        else if (intent != null && "org.torvitia.lifeline.startnext" == intent.action) {
            player?.let {p ->
                p.start()
                mSession.isActive = true
            }
        }

        // Check if we are coming from the notification
        if (intent != null && intent.hasExtra(Intent.EXTRA_KEY_EVENT)) {
            MediaButtonReceiver.handleIntent(mSession, intent)
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent): Boolean {
        return super.onUnbind(intent)
    }

    // endregion Service Implementation

    // region Interfaces

    interface TapeChangeListener {
        fun onTapeChanged(oldTape: RadioTape?, newTape: RadioTape?)
    }

    // endregion Interfaces

    // region Service.Binder

    inner class LocalBinder : Binder() {
        /**
         * Returns the enclosing service itself, not a proxy.
         */
        val service: SchedulePlayerService
            get() = this@SchedulePlayerService
    }

    // endregion Service.Binder

    companion object {
        /**
         * Shared request code for the mute and unmute broadcasts; their distinct actions keep the
         * PendingIntents apart.
         */
        const val DEFAULT_REQUEST_CODE = 0
        const val ACTION_MUTE = "org.torvitia.lifeline.scheduleplayer.ACTION_MUTE"
        const val ACTION_UNMUTE = "org.torvitia.lifeline.scheduleplayer.ACTION_UNMUTE"
    }

    /**
     * Matches updateMediaSession, which reports muted as paused. Play flips the mute state, pause
     * mutes only when the player is audible, and stop does nothing.
     */
    private inner class MediaSessionCallback : MediaSessionCompat.Callback() {
        override fun onPlay() {
            toggleMute()
        }

        override fun onPause() {
            if (!isMuted) {
                toggleMute()
            }
        }

        override fun onStop() {
        }
    }

    private class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        /**
         * Uncaught exceptions from coroutines in this service's scope, such as a failing server
         * time lookup, end here and are discarded.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }
}

/*
 * Runs a schedule player screen: it starts and binds the player service, handles the service's
 * playback and tape-change callbacks, and asks for audio storage permissions. onStart starts and
 * binds the service. onServiceConnected then makes this activity both service listeners, starts a
 * view updater that runs about once a second, and calls onPlayerReady when nothing is playing.
 * onStop stops the updater and unbinds, so each later start binds again. Subclasses fill in
 * onPlayerReady and updateTapeViews, and coroutines run in a main scope that onDestroy cancels.
 */
package app.sermon.download

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.media.AudioManager
import android.os.Build
import android.os.Build.VERSION_CODES.TIRAMISU
import android.os.Bundle
import android.os.IBinder
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import app.archive.DownloadingDismissListener
import app.archive.NoNetworkDismissListener
import background.AppScope
import app.onthisday.RequestingActivityHost
import app.onthisday.RetryClickListener
import app.clicks.DialogClickListener
import clicks.RetryButtonClickListener
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import archive2.ArchiveItemInfo
import org.torvitia.generic.Device
import org.torvitia.generic.audio.exists
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.generated.RadioTape
import org.torvitia.lifeline.services.SchedulePlayerService
import app.audio.SchedulePlayer
import org.torvitia.lifeline.ui.voice.TapeScheduleViewModel
import androidx.media.session.MediaButtonReceiver
import app.download.DateTimeFormatHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

abstract class TapeBasePlayerActivity : RequestingActivityHost(), SchedulePlayerService.PlaybackCallback, SchedulePlayerService.TapeChangeListener, CoroutineScope {
    // External Services
    lateinit var viewModel : TapeScheduleViewModel
    protected var audioManager: AudioManager? = null
    /**
     * Set on connect and cleared only on an unexpected disconnect. onStop leaves it in place, so
     * onDestroy can still reach the service.
     */
    @JvmField var service: SchedulePlayerService? = null
    protected var mediaButtonReceiver: ComponentName? = null

    // Coroutines and permissions
    private val scope = MainScope()
    /**
     * Registered in onCreate. Both PermissionRelaunch and the request in onCreate launch it, so it
     * must not be used before onCreate runs.
     */
    lateinit var requestPermissionLauncher: ActivityResultLauncher<Array<String>>
    /**
     * On API 33 (TIRAMISU) and up only READ_MEDIA_AUDIO is requested; below that both
     * external-storage permissions are. The rationale check in onCreate follows the same split.
     */
    val permissions = if (Build.VERSION.SDK_INT >= TIRAMISU) {
        arrayOf(READ_MEDIA_AUDIO)
    } else {
        arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
    }

    // Service connection
    var serviceBound = false
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The cast holds only for the service's local binder, so the service has to run in
            // this process.
            val binder = service as SchedulePlayerService.LocalBinder
            this@TapeBasePlayerActivity.service = binder.service
            this@TapeBasePlayerActivity.service?.tapeChangeListener = this@TapeBasePlayerActivity
            this@TapeBasePlayerActivity.service?.listener = this@TapeBasePlayerActivity
            // This is the only place serviceBound becomes true, and it happens after binding
            // completes asynchronously.
            serviceBound = true

            if (this@TapeBasePlayerActivity.service != null) {
                handler?.post(updateRunnable)
            }

            if (this@TapeBasePlayerActivity.service != null) {
                when {
                    // A null player also counts as not playing, since null != true, so
                    // onPlayerReady runs in that case too.
                    this@TapeBasePlayerActivity.service?.player?.playing != true -> {
                        onPlayerReady()
                    }
                }
            }
        }

        // The system calls this when the service's process goes away, not on unbindService, which
        // is why onStop clears the flag itself.
        override fun onServiceDisconnected(arg0: ComponentName) {
            service = null
            serviceBound = false
        }
    }

    private val exceptionHandler = ExceptionHandler()
    /**
     * Installed in coroutineContext, so an exception left uncaught in a coroutine launched from
     * this activity is handed to handleException instead of the thread's default handler.
     */
    private class ExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.message
        }
    }

    /**
     * launch() uses this context: the main scope's job and main dispatcher plus the handler.
     * Dispatchers.IO replaces only the dispatcher and keeps the job, so scope.cancel() in
     * onDestroy also cancels those coroutines.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext + exceptionHandler

    // Initialize
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to this activity, so the same view model is returned after a configuration
        // change.
        viewModel = ViewModelProvider(this)[TapeScheduleViewModel::class.java]

        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mediaButtonReceiver = ComponentName(packageName, MediaButtonReceiver::class.java.name)
        // Receives one boolean per requested permission. Only when every one is granted do the two
        // device kinds hand storage setup to AppScope on the IO dispatcher. Note that all {} is
        // also true for an empty result map.
        requestPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { grantResults ->
            if (grantResults.all { it.value }) {
                when {
                    Device.isHeroGeneric() -> {
                        launch(Dispatchers.IO) {
                            AppScope.onStoragePermissionGranted()
                        }
                    }
                    Device.isAgapaoGeneric() -> {
                        launch(Dispatchers.IO) {
                            AppScope.onStoragePermissionGranted()
                        }
                    }
                    else -> { /* do nothing */ }
                }
            }
        }

        // Request permissions if needed
        var allPermissionsGranted = true
        // Stops at the first permission that is not granted; one missing permission is enough to
        // ask again.
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PERMISSION_GRANTED) {
                allPermissionsGranted = false
                break
            }
        }
        if (allPermissionsGranted) {
            when {
                Device.isHeroGeneric() -> {
                    launch(Dispatchers.IO) {
                        AppScope.onStoragePermissionGranted()
                    }
                }
                Device.isAgapaoGeneric() -> {
                    launch(Dispatchers.IO) {
                        AppScope.onStoragePermissionGranted()
                    }
                }
                else -> { /* do nothing */ }
            }
        } else {
            // Below API 24 (N) no rationale is shown and the request goes straight out. From API
            // 33 the audio permission is checked; otherwise read-storage is. Example: on API 30
            // with read-storage denied once before, the check gives true and the dialog is shown.
            val shouldShowRequest = when {
                Build.VERSION.SDK_INT < Build.VERSION_CODES.N -> false
                Build.VERSION.SDK_INT >= TIRAMISU -> {
                    shouldShowRequestPermissionRationale(READ_MEDIA_AUDIO)
                }
                else -> { shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE) }
            }
            when {
                shouldShowRequest -> {
                    val relaunchRequest = PermissionRelaunch(this@TapeBasePlayerActivity)
                    val dialog = AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog)
                    dialog.setCancelable(false)
                    dialog.setMessage("The Storage permission allows Voice Radio to play audio offline without needing an Internet connection.\n\nPlease click Allow so Voice Radio can play offline.")
                    // This builder listener is replaced on the button once the dialog exists.
                    dialog.setPositiveButton(R.string.button_allow, RetryClickListener(2))

                    val showDialog = dialog.create()
                    showDialog.show()
                    // getButton is called after show() because the button exists only then. A
                    // listener set directly on the button replaces the builder's, so the dialog
                    // does not close by itself, and relaunchRequest is handed to that listener.
                    showDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                        DialogClickListener(3, relaunchRequest, showDialog)
                    )
                }
                else -> {
                    // With no rationale to show, the system dialog opens directly, and its answer
                    // arrives in the callback registered above.
                    requestPermissionLauncher.launch(permissions)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the started service along with the activity; service is still set here even though
        // onStop already unbound.
        service?.stopSelf()
        // Normally false by now, because onStop unbinds first.
        if (serviceBound) {
            unbindService(serviceConnection)
        }
        // Cancels any storage-setup coroutine still running.
        scope.cancel()
    }

    override fun onStart() {
        super.onStart()
        // Starting the service as well as binding it keeps it running after onStop unbinds. On API
        // 26 (O) and up it is started through startForegroundService.
        if (!serviceBound) {
            val intent = Intent(this, SchedulePlayerService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }
            bindService(intent, serviceConnection, BIND_AUTO_CREATE)
        }

        // Right after a first bind, serviceBound is still false because onServiceConnected has not
        // run yet; in that case the updater starts from onServiceConnected instead.
        if (serviceBound && service != null) {
            handler?.postDelayed(updateRunnable, 1000)
        }
        audioManager?.registerMediaButtonEventReceiver(mediaButtonReceiver)
    }

    /**
     * Final so subclasses cannot skip stopping the updater and unbinding. Clearing serviceBound
     * makes the next onStart bind again.
     */
    final override fun onStop() {
        super.onStop()
        handler?.removeCallbacks(updateRunnable)
        if (serviceBound) {
            unbindService(serviceConnection)
            serviceBound = false
        }
    }

    /**
     * Each run refreshes the views, then posts a task that re-posts this runnable one second
     * later, so updates tick about once a second. handler must be non-null when it runs.
     */
    private val updateRunnable: Runnable = object : Runnable {
        @SuppressLint("SetTextI18n")
        override fun run() {
            updateTapeViews()
            handler!!.post {
                handler?.postDelayed(this, 1000)
            }
        }
    }

    /**
     * Called when the service connects while its player is not playing; empty here.
     */
    open fun onPlayerReady() {}
    /** Shows the bound service's tape, its times and its progress; the updater calls it every second. */
    open fun updateTapeViews() {}
    override fun onPlayRequested() {}
    
    /**
     * Runs the pause on the UI thread whichever thread the service calls from, and pauses without
     * notifying the player's listener. A player that is not playing is left unchanged.
     */
    override fun onPauseRequested() {
        runOnUiThread {
            when {
                service != null -> when {
                    service!!.player != null -> {
                        service!!.player!!.pause(false)
                    }
                }
            }
        }
    }

    /**
     * Stops the current tape first, then shows one of two dialogs; neither starts playback.
     */
    override fun onTapeChanged(currentTapeInfo: RadioTape?, newTape: RadioTape?) {
        // ensure current tape stops playing
        when {
            service != null -> when {
                service!!.player != null -> {
                    service!!.player!!.stop()
                }
            }
        }

        // display "Internet" popup if needed
        when {
            // If newTape is null, or its file check in the local store fails, the generic
            // unavailable dialog is shown. Otherwise the dialog names the current tape and the new
            // tape's start time, parsed from its UTC start and printed as a time of day.
            newTape != null -> when {
                viewModel.localStore.getAudioFile(newTape).exists() -> {
                    val dialog = AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
                    val dateTimeHelper = DateTimeFormatHelper.getInstance()
                    val date = dateTimeHelper.parseUtc(newTape.utc_start_time)
                    val time = dateTimeHelper.timeFormat.print(date)
                    dialog.setCancelable(false)
                    dialog.setTitle(getString(R.string.radio_internet_needed_title))
                    dialog.setMessage("\"${currentTapeInfo?.product_title}\" cannot be found on your device. " +
                        "Please connect to the internet to listen to this item, or check back at $time to hear ${newTape.product_title}.")
                    dialog.setPositiveButton(getString(R.string.retry), NoNetworkDismissListener(1))
                    dialog.setNegativeButton(getString(R.string.dismiss), DialogDismissListener(0))

                    val showDialog = dialog.create()
                    showDialog.show()
                    // As with the permission dialog, the retry button's own listener replaces the
                    // builder's NoNetworkDismissListener and receives this activity and the
                    // dialog.
                    showDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                        RetryButtonClickListener(5, this, showDialog)
                    )
                }
                else -> showTapeUnavailableDialog(currentTapeInfo)
            }
            else -> showTapeUnavailableDialog(currentTapeInfo)
        }
    }

    /**
     * Receives the RadioTape from onTapeChanged, so RadioTape must be an ArchiveItemInfo. A null
     * item is named "The current item"; otherwise its product title is quoted.
     */
    fun showTapeUnavailableDialog(itemInfo: ArchiveItemInfo?) {
        val dialog = AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert)
        dialog.setCancelable(false)
        dialog.setTitle(getString(R.string.radio_internet_needed_title))
        val title = when (itemInfo==null) {
            true -> "The current item"
            false -> "\"${itemInfo?.product_title}\""
        }
        dialog.setMessage("${title} cannot be found on your device.\n" +
                "Please connect to the internet to listen to this item, or check the upcoming schedule to see which items are available on your device in the future.")
        dialog.setPositiveButton(getString(R.string.retry), DownloadingDismissListener(1))
        dialog.setNegativeButton(getString(R.string.dismiss), RetryClickListener(1))

        val showDialog = dialog.create()
        showDialog.show()
        // The retry button again gets its own listener, which replaces DownloadingDismissListener.
        showDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
            DialogClickListener(2, this, showDialog)
        )
    }

    override fun onBackPressed() {
        // Pauses without notifying, then calls onPause on the player's listener directly. The
        // listener therefore hears it even when the player was not playing and pause returned
        // early.
        service?.let {
            service!!.player?.let { schedulePlayer ->
                schedulePlayer.pause(false)
                schedulePlayer.playerListener?.onPause()
            }
        }
        super.onBackPressed()
    }

    companion object {
        const val FLAG_NONE = 0
    }
}

/**
 * Pauses the schedule player; with notify set its listener hears onPause.
 */
private fun SchedulePlayer.pause(notify: Boolean) {
    // As start() only starts a tape that is not playing, only a playing tape is paused: a buffering
    // tape (reported as a pause request) keeps playWhenReady, and the schedule decides when it plays.
    if (!playing) return
    player.playWhenReady = false
    // Every caller here passes false; onBackPressed notifies the listener itself.
    if (notify) playerListener?.onPause()
}

/**
 * Stops the schedule player's current tape.
 */
private fun SchedulePlayer.stop() {
    // Called from onTapeChanged before any dialog appears.
    player.stop()
}

/*
 * Runs the tape player screen. onCreate builds the views, fonts, update dialog and click handlers,
 * and schedules a periodic network-bound check-in worker. It also checks the device in on a
 * background dispatcher and binds the total count from the repository to a text view.
 * updateTapeViews reads title, times and progress from the bound service; onPlayerReady asks the
 * view model for the tape list and observes it. onStart may send the user to grant all-files
 * access and, once it is granted, forces a finder refresh and calls onPlayerReady again. onDestroy
 * cancels the worker by the same unique name and checks out on the application scope.
 */
package org.torvitia.lifeline.ui.voice

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import app.font.FontLoader
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import app.archive.ScreenClickListener
import com.bumptech.glide.Glide
import dialogs.UpdateDialog
import app.language2.LanguageCache
import journal.ClickHandler
import app.sermon.download.ShareMenuClickListener
import app.sermon.download.TapePlayerBaseActivity
import app.sermon.download.TouchIgnoreListener
import app.sermon.download.VoiceSubscribeInteractor
import util.formatTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import org.torvitia.generic.AndroidUtils
import org.torvitia.generic.Device
import org.torvitia.generic.audio.finders.AudioSermonFinder
import org.torvitia.generic.file.AllFilesPermissionDialog
import org.torvitia.lifeline.App
import org.torvitia.lifeline.R
import org.torvitia.lifeline.media.ScheduledAudioCheckinWorker
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.NetworkType

class TapePlayerActivity : TapePlayerBaseActivity() {
    /**
     * Works only after setContentView has run; findViewById returns null if the current layout has
     * no view with this id.
     */
    override fun getContainerView(): View? = findViewById(R.id.voice_container)

    /**
     * A single instance is kept for the activity's life so onStart can use isAdded to avoid
     * showing it a second time.
     */
    val allFilesPermissionDialog = AllFilesPermissionDialog()

    /**
     * Read in onCreate by the language check; it must be assigned before that point, or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    lateinit var languageManager: LanguageCache
    /**
     * Read only in onDestroy's check-out; the same lateinit rule applies there.
     */
    lateinit var voiceSubscribeInteractor: VoiceSubscribeInteractor

    override fun onPlayerReady() {
        // The callback receives the playlist LiveData, which is observed against this activity's
        // lifecycle, so updates stop once the activity is destroyed.
        viewModel.prepareTapeList() { playlist ->
            playlist.observe(this, Observer(TapeListHandler(this)))
        }
    }

    @JvmField var updateDialog: UpdateDialog? = null
    /**
     * Set when onStart shows the permission dialog, and cleared only after a later onStart finds
     * the permission granted.
     */
    var allFilesPermissionRequested = false
    @JvmField var popupWindow: PopupWindow? = null

    @SuppressLint("ClickableViewAccessibility", "InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice)
        val window = window
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Turned on before any view is set up or the check-in is launched.
        viewModel.radioTapeRepo.contentCheckEnabled = true

        val tf = FontLoader.load(this, "LibreFranklin-Light")
        val img = findViewById<AppCompatImageView>(R.id.voiceIv)!!
        val audioSeekBar = findViewById<SeekBar>(R.id.audioSeekBar)!!

        audioSeekBar.setOnTouchListener(TouchIgnoreListener())
        // Progress is in thousandths of the track; updateTapeViews scales position into this 0 to
        // 1000 range.
        audioSeekBar.max = 1000
        val voiceTotalText = findViewById<TextView>(R.id.voiceTotalTv)!!
        val voiceCurrentText = findViewById<TextView>(R.id.tapeTitleTv)!!
        val voiceCurrentText2 = findViewById<TextView>(R.id.tapeDateTv)!!
        val voiceCurrentText3 = findViewById<TextView>(R.id.tapeCurrentTimeTv)!!
        val voiceCurrentText4 = findViewById<TextView>(R.id.tapeTimeLeftTv)!!
        val audioDialogBell = findViewById<AppCompatImageView>(R.id.voiceBellIv)!!
        val audioDialogMenu = findViewById<AppCompatImageView>(R.id.voiceMenuIv)!!

        val dialogTitleIconView = findViewById<ImageView>(R.id.dialog_title)
        dialogTitleIconView?.let { ivIcon -> Glide.with(this).load(R.drawable.header_logo).into(ivIcon) }

        // onGetApp first tries the market: scheme. If no activity handles it, it falls back to the
        // web store URL. Both intents clear the task and start a new one, and the dialog is
        // dismissed afterwards in either case.
        updateDialog = UpdateDialog().apply {
            listener = object : UpdateDialog.Listener {
                override fun onGetApp(str: String) {
                    try {
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("market://details?id=org.torvitia.table.app")
                        )
                            .also {
                                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            .also {
                                this@TapePlayerActivity.startActivity(it)
                                overridePendingTransition(
                                    android.R.anim.fade_in,
                                    android.R.anim.fade_out
                                )
                            }
                    } catch (e: ActivityNotFoundException) {
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=org.torvitia.table.app")
                        )
                            .also {
                                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            .also {
                                this@TapePlayerActivity.startActivity(it)
                                overridePendingTransition(
                                    android.R.anim.fade_in,
                                    android.R.anim.fade_out
                                )
                            }
                    }
                    updateDialog?.dismiss()
                }

                override fun onDismiss() {
                    updateDialog?.dismiss()
                }
            }
        }
        voiceTotalText.typeface = tf
        voiceCurrentText.typeface = tf
        voiceCurrentText2.typeface = tf
        voiceCurrentText3.typeface = tf
        voiceCurrentText4.typeface = tf
        audioDialogBell.setOnClickListener(
            ScreenClickListener(
                this, 11
            )
        )

        // English always continues the radio in Table Live; Romanian follows the stored setting
        val shareScrollContent = if (languageManager.getContentLanguage() == "en") {
            true
        } else if (languageManager.getContentLanguage() == "ro") {
            // The key is the language code plus a space and the suffix, for example "ro
            // isRadioContinueInTableLiveKey"; a missing key defaults to true.
            App.preferences!!.getBoolean(
                languageManager.getContentLanguage() + " isRadioContinueInTableLiveKey",
                true
            )
        } else {
            false
        }
        audioDialogMenu.setOnClickListener(ShareMenuClickListener(this, shareScrollContent))

        // Set the radio artwork from the assets if it exists
        val artPath = "extra" + File.separator + "radio-artwork-en.png"
        var bitmapDrawable: Drawable? = null
        var inputStream: InputStream?
        try {
            inputStream = assets.open(artPath)
            // If the asset is missing, open throws IOException, bitmapDrawable stays null, and the
            // image view is cleared.
            bitmapDrawable = Drawable.createFromStream(inputStream, null)
        } catch (ignored: IOException) {
        }
        img.setImageDrawable(bitmapDrawable)

        val voiceVolumeIv = findViewById<AppCompatImageView>(R.id.voiceVolumeIv)!!
        voiceVolumeIv.setOnClickListener(ClickHandler(3, this, voiceVolumeIv))

        // If the player is muted, show the volume-on icon
        if (service != null && service!!.isMuted) {
            voiceVolumeIv.setImageResource(R.drawable.ic_volume_up)
        } else {
            voiceVolumeIv.setImageResource(R.drawable.ic_volume_slash)
        }

        // First fill, made before the per-second updates begin.
        updateTapeViews()
        // Create a Constraints object that defines when the task should run
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED) // Defaults to NetworkType.NOT_REQUIRED
            .build()
        // Runs every 20 minutes, but only with a connected network; the first run is delayed 15
        // minutes.
        val builder = PeriodicWorkRequest.Builder(
            ScheduledAudioCheckinWorker::class.java,
            20,
            TimeUnit.MINUTES
        )
            .setInitialDelay(15, TimeUnit.MINUTES)
            .setConstraints(constraints)
        // The tag and the unique work name are the same string, and onDestroy cancels by that
        // name, so the three must stay equal.
        builder.addTag("ScheduledAudioCheckinWorker")
        /* Save the work request */
        workRequest = builder.build()
        mWorkManager = WorkManager.getInstance(this)
        /* Start the worker async*/
        mWorkManager.enqueueUniquePeriodicWork(
            "ScheduledAudioCheckinWorker",
            ExistingPeriodicWorkPolicy.REPLACE,
            workRequest as PeriodicWorkRequest
        )

        // The network state is read on the IO dispatcher and passed to the view model, which
        // decides how to check in.
        launch(Dispatchers.IO) {
            viewModel.checkInDeviceToRadio(AndroidUtils.isNetworkAvailable(this@TapePlayerActivity))
        }

        // The repository flow is turned into LiveData delivered on Main, so the text is set on the
        // UI thread and stops with the lifecycle.
        viewModel.radioTapeRepo.voiceTotal.asLiveData(Dispatchers.Main).observe(this) {
            voiceTotalText.text = it.toString()
        }

    }

    /**
     * Fills the tape's title and date, its times and the seek bar from the bound service: once in
     * onCreate, then every second from the base's updater.
     */
    @SuppressLint("SetTextI18n")
    override fun updateTapeViews() {
        val tapeTimeLeftTv = findViewById<TextView>(R.id.tapeTimeLeftTv)!!
        val tapeCurrentTimeTv = findViewById<TextView>(R.id.tapeCurrentTimeTv)!!
        val voiceTitle = findViewById<TextView>(R.id.tapeTitleTv)!!
        val voiceSubtitle = findViewById<TextView>(R.id.tapeDateTv)!!
        val currentTape = service?.currentTape
        voiceTitle.text = currentTape?.product_title
        voiceSubtitle.text = currentTape?.product_id
        // Times and progress are shown only while the bound service's player is playing; a paused
        // or unbound state shows the loading label.
        if (serviceBound && service != null && service?.player != null
            && service?.player!!.playing
        ) {
            val position = service!!.position
            // The view with the time-left id receives the elapsed position, and the current-time
            // view receives the remaining time with a leading minus.
            tapeTimeLeftTv.text = formatTime(position)
            val timeLeft =
                service!!.duration - service!!.position
            tapeCurrentTimeTv.text = "-" + formatTime(timeLeft)
            // 1000L makes the product a Long, and maxOf avoids dividing by zero. For example,
            // position 30000 and duration 120000 give 1000·30000/120000 = 250.
            findViewById<SeekBar>(R.id.audioSeekBar)!!.progress = (1000L * position / maxOf(service!!.duration, 1)).toInt()
        } else {
            tapeTimeLeftTv.text = ""
            tapeCurrentTimeTv.text = getString(R.string.tape_loading_label)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing a popup that is still showing keeps its window from outliving the activity.
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
        mWorkManager.cancelUniqueWork("ScheduledAudioCheckinWorker")
        // Launched on the application-wide scope rather than from the activity, so the check-out
        // is not tied to this activity being torn down.
        App.appScope.launch(Dispatchers.IO) {
            voiceSubscribeInteractor.checkOut(AndroidUtils.isNetworkAvailable(this@TapePlayerActivity))
        }
    }

    /**
     * Both are assigned in onCreate; onDestroy reads mWorkManager to cancel the schedule.
     */
    lateinit var workRequest: WorkRequest
    lateinit var mWorkManager: WorkManager
    override fun onStart() {
        super.onStart()
        /* Check if the permission was denied. Use the dialog to redirect them */
        if (Device.isHeroGeneric()
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            && !Environment.isExternalStorageManager()
            && !allFilesPermissionDialog.isAdded
        ) {
            allFilesPermissionRequested = true
            allFilesPermissionDialog.show(supportFragmentManager, "all-files-perm-dialog")
            return
        }
        /* Check if the permission was confirmed after the redirect to settings. Immediately force refresh */
        if (allFilesPermissionRequested && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Device.isHeroGeneric() && Environment.isExternalStorageManager()) {
                AudioSermonFinder.getInstance().forceRefresh()
                allFilesPermissionRequested = false
                onPlayerReady()
            }
        }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}

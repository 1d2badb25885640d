/*
 * Lists the tape schedule in a full-screen dialog and lets the user set or remove reminders and
 * start downloads for the listed tapes. Tapping a row toggles a reminder keyed by the tape's start
 * time and language. The first tap opens TapeNotificationDialog, whose onSettingSelected callback
 * caches the key and sets an alarm; a second tap removes the key and cancels the alarm. The
 * reminder action checks free space, then opens DownloadPromptDialog, whose listener checks the
 * network and collects the view model's download flow through StorageStateCollector, which
 * refreshes the affected row. The child dialogs and the view model are created in onCreateDialog,
 * so these callbacks rely on it having run first.
 */
package app.sermon.download

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.Dialog
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.liulishuo.filedownloader.FileDownloader
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper
import java.io.File
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import org.torvitia.generic.AndroidUtils
import org.torvitia.generic.Device
import org.torvitia.generic.cache.CachedDateTime
import org.torvitia.lifeline.App
import org.torvitia.lifeline.R
import org.torvitia.lifeline.services.ScheduleReceiver
import org.torvitia.lifeline.ui.archive.DownloadState
import org.torvitia.lifeline.ui.voice.TapeScheduleViewModel
import archive2.ArchiveItem2
import archive2.ArchiveItemInfo.ArchiveItemUtils.startTimeOf
import app.language2.LanguageCache

class TapeScheduleDialog: HiltFragmentBase(), ScheduleAdapter.OnTapeClickListener,
    ScheduleAdapter.OnTapeActionListener, TapeNotificationDialog.SettingListener {

    /**
     * Not assigned in this class. While it is null, the notifyItemChanged calls after setting or
     * removing a reminder are skipped.
     */
    var adapter: ScheduleAdapter? = null
    lateinit var viewModel: TapeScheduleViewModel
    lateinit var notificationDialog: TapeNotificationDialog
    lateinit var downloadDialog: DownloadPromptDialog
    var dataSource: LanguageCache? = null

    /**
     * Kept so that showNotEnoughSpaceDialog can skip building a second dialog while one is
     * showing.
     */
    @JvmField var spaceDialog: AlertDialog? = null

    companion object{
        const val INITIAL_VALUE = 0
    }

    /**
     * The Radio folder under filesDir is created first so that usableSpace is read from an
     * existing path. No prompt is shown when 1000 * 1024 * 1024 = 1,048,576,000 bytes or fewer are
     * usable there.
     */
    override fun onReminderClick(item: ArchiveItem2, position: Int) {
        val fileDst = File(requireContext().filesDir,"Radio")
        if(!fileDst.exists())
            fileDst.mkdirs()

        if(fileDst.usableSpace <= 1000 * 1024 * 1024){
            showNotEnoughSpaceDialog()
            return
        }

        // isAdded covers this instance, and the tag lookup finds any fragment already added under
        // the tag that showDownloadPrompt uses.
        if(!downloadDialog.isAdded && parentFragmentManager.findFragmentByTag("ask-download-dialog") == null) {
            downloadDialog.showDownloadPrompt(parentFragmentManager,item,position)
        }
    }

    @SuppressLint("StringFormatMatches")
    override fun onSettingSelected(minutes: Int,item: ArchiveItem2, position: Int?) {
        item?.let{
            val key = "${it.startTimeOf()}-${it.language_id}"
            App.AppHelpers.getStringCacheProvider().timedPut(key,CachedDateTime(it.startTimeOf().millis))
            val startTime = it.startTimeOf()
            val triggerAtTime = startTime.minusMinutes(minutes)

            val alarmIntent = Intent(context, ScheduleReceiver::class.java)
            alarmIntent.action = "org.torvitia.lifeline.notifyupcoming"
            alarmIntent.putExtra("org.torvitia.lifeline.startnext.title", context?.getString(R.string.voice_radio_label))
            // A value of 60 uses the hour wording; any other value is formatted into the minutes
            // string along with the product id and title.
            val reminderText =
                if(minutes == 60) context?.getString(R.string.schedule_tape_notification_reminder_hr, "${it.product_id} ${it.product_title}")
                else context?.getString(R.string.schedule_tape_notification_reminder_mins, minutes,"${it.product_id} ${it.product_title}")
            alarmIntent.putExtra("org.torvitia.lifeline.startnext.description", reminderText)
            val alarmMgr = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager?

            val pendingIntentFlag = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            // The request code is the start time in milliseconds truncated to Int. onTapeClick
            // derives it the same way, so it can find and cancel this alarm. FLAG_UPDATE_CURRENT
            // replaces the extras of an existing alarm with the same start time. FLAG_IMMUTABLE is
            // added only from API 23, where it exists.
            val pendingIntent = PendingIntent.getBroadcast(context, startTime.millis.toInt(), alarmIntent, pendingIntentFlag)

            // setExactAndAllowWhileIdle exists from API 23 and can fire while the device idles;
            // older devices fall back to set().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmMgr?.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtTime.millis, pendingIntent)
            } else {
                alarmMgr?.set(AlarmManager.RTC_WAKEUP, triggerAtTime.millis, pendingIntent)
            }
        }
        adapter?.notifyItemChanged(position!!)
        Toast.makeText(context,context?.getString(R.string.scheduled_tape_reminder_label),
            Toast.LENGTH_SHORT).show()
    }

    /**
     * Toggles the reminder. If the key is not cached, the setting dialog opens and the alarm is
     * created later in onSettingSelected; otherwise the key is dropped and the alarm is cancelled
     * at once.
     */
    override fun onTapeClick(item: ArchiveItem2, position: Int) {
        val key = "${item.startTimeOf()}-${item.language_id}"
        val has = App.AppHelpers.getStringCacheProvider().has(key)
        if(!has) {
            if(!notificationDialog.isAdded && parentFragmentManager.findFragmentByTag("notification-setting-dialog") == null) {
                notificationDialog.showForTape(parentFragmentManager,item,position)
            }
        }else{
            App.AppHelpers.getStringCacheProvider().remove(key)
            val alarmMgr = context?.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
            val intent = Intent(context, ScheduleReceiver::class.java)
            intent.action = "org.torvitia.lifeline.notifyupcoming"
            val pendingIntentFlag = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
            // This intent carries no extras, but PendingIntent matching ignores extras. The same
            // action, receiver and request code are therefore enough to match the alarm set in
            // onSettingSelected.
            val pendingIntent = PendingIntent.getBroadcast(context, item.startTimeOf().millis.toInt(), intent, pendingIntentFlag)
            alarmMgr?.cancel(pendingIntent)
            adapter?.notifyItemChanged(position)
            Toast.makeText(context,"reminder removed",Toast.LENGTH_SHORT).show()
        }
    }
    override fun onTapeInfo(item: ArchiveItem2) {
        // The dialog appears only when both Device checks return false.
        if(!Device.isHeroGeneric() && !Device.isAgapaoGeneric()){
            showAlreadyDownloadedDialog()
        }
    }

    fun showAlreadyDownloadedDialog() {
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert)
        alertDialog.setCancelable(false)
        alertDialog.setMessage(R.string.tape_already_downloaded_description)
        alertDialog.setTitle(R.string.tape_already_downloaded_title)
        alertDialog.setNegativeButton(getString(R.string.dismiss)) { _, _ ->
            //Do nothing.
        }
        alertDialog.create().show()
    }

    fun showNotEnoughSpaceDialog() {
        // Returning early stops repeated space failures, such as several STORAGE_EXCEEDED
        // emissions, from stacking dialogs.
        if(spaceDialog?.isShowing == true) return
        val builder = AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog)
        builder.setCancelable(false)
        builder.setTitle(getString(R.string.popup_not_enough_space))
        builder.setMessage(getString(R.string.popup_not_enough_space_description))
        builder.setPositiveButton(getString(R.string.dismiss)) { _, _ -> }

        spaceDialog = builder.create()
        spaceDialog?.show()
        // getButton returns a button only after show(), so the click handler is attached after the
        // dialog is shown.
        spaceDialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
            spaceDialog?.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullscreenDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        val regularFont = app.font.FontLoader.load(context, "LibreFranklin-Regular")
        val inflater = requireActivity().layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_tape_schedule, null)
        val layoutManager = LinearLayoutManager(requireActivity())
        val tapeListView = dialogView.findViewById<RecyclerView>(R.id.scheduleListView)!!
        val closeBtn = dialogView.findViewById<TextView>(R.id.scheduleCloseBtn)!!

        // The view model is scoped to this fragment and assigned here. The download listener and
        // the schedule observer below therefore use the same instance.
        viewModel = ViewModelProvider(this).get(TapeScheduleViewModel::class.java)
        closeBtn.typeface = regularFont
        val statusIndicator = dialogView.findViewById<TextView>(R.id.schedule_status_tv)!!
        statusIndicator.visibility = View.VISIBLE
        statusIndicator.text = requireContext().getString(R.string.tape_loading_label)

        val builder = AlertDialog.Builder(activity, R.style.FullscreenDialogTheme)
        builder.setView(dialogView)
        builder.setCancelable(true)
        tapeListView.layoutManager = layoutManager
        tapeListView.addItemDecoration(DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL))

        val imageViewCurated = dialogView.findViewById<ImageView>(R.id.dialog_title)
        if(imageViewCurated != null) {
            val glide = Glide.with(this)
            glide.load(R.drawable.header_logo).into(imageViewCurated)
        }
        // Each child dialog is created once per onCreateDialog and reused. This is why onTapeClick
        // and onReminderClick check isAdded before showing one.
        notificationDialog = TapeNotificationDialog().apply { listener = this@TapeScheduleDialog }

        downloadDialog = DownloadPromptDialog()
        downloadDialog.listener = DownloadPromptDialog.Listener{ item, position ->
            if(!AndroidUtils.isNetworkAvailable(context)){
                val networkDialogBuilder  = AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog)
                networkDialogBuilder.setCancelable(false)
                networkDialogBuilder.setTitle(getString(R.string.popup_no_network))
                networkDialogBuilder.setMessage(getString(R.string.popup_no_network_description))
                networkDialogBuilder.setPositiveButton(getString(R.string.dismiss)) { _, _ -> }

                val networkAlertDialog = networkDialogBuilder.create()
                networkAlertDialog.show()
                networkAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                    networkAlertDialog.dismiss()
                }
                return@Listener
            }
            // The download flow is collected only after FileDownloader's service is bound. It runs
            // in lifecycleScope, so collection stops when the fragment's lifecycle is destroyed.
            if(item != null && position != null)
                FileDownloader.getImpl().bindService {
                    lifecycleScope.launch {
                        viewModel.downloadTape(item).collect(StorageStateCollector(this@TapeScheduleDialog, tapeListView, position))
                    }
                }
        }

        TapeRemoveDownloadDialog().apply {
            listener = TapeRemoveDownloadDialog.ConfirmListener {
                showAlreadyDownloadedDialog()
            }
        }

        // The fragment's context must be Hilt's FragmentContextWrapper, or this cast fails. Scroll
        // durations are tripled; for example, 100 ms from the base calculation becomes 300 ms.
        val smoothScroller = object : LinearSmoothScroller(context as FragmentContextWrapper) {
            override fun calculateTimeForScrolling(distance: Int): Int {
                return super.calculateTimeForScrolling(distance)*3
            }

            override fun getVerticalSnapPreference(): Int {
                return -1
            }
        }
        // The callback receives the schedule as LiveData, which is observed with this fragment as
        // owner, so updates stop when the fragment is destroyed.
        viewModel.getTapeSchedule { data ->
            data.observe(this@TapeScheduleDialog, Observer(PlaylistUpdater(statusIndicator, layoutManager, smoothScroller, tapeListView, this@TapeScheduleDialog)))
        }

        closeBtn.setOnClickListener{ dismiss() }
        val dialog = builder.create()
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override public fun onResume() {
        super.onResume()
        // Taps outside the dialog no longer close it.
        dialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * Collects download states, warns when storage is exceeded and
     * refreshes the row at the given position.
     */
    class StorageStateCollector<T>(private val dialog: TapeScheduleDialog,private val recyclerView: RecyclerView,private val position: Int?) : FlowCollector<T> {
        /**
         * Every emitted value must be a DownloadState, or the cast fails. The space alert is shown
         * only for a Failed state with STORAGE_EXCEEDED. Every emission, whatever its state,
         * rebinds the row when its view holder is laid out.
         */
        override suspend fun emit(value: T) {
            value as DownloadState
            if(value is DownloadState.Failed && value.code == DownloadState.Failed.ErrorCode.STORAGE_EXCEEDED){
                dialog.showNotEnoughSpaceDialog()
            }

            // position must be non-null here. findViewHolderForAdapterPosition returns null for
            // rows that are not laid out, and the type check then skips them.
            val holder = recyclerView.findViewHolderForAdapterPosition(position!!)
            if(holder is TapeScheduleViewHolder) {
                holder.bind(position)
            }
        }
    }

}

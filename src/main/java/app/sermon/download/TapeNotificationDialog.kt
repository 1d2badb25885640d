/*
 * Bottom-sheet dialog that offers five reminder lead times for a tape and reports the choice to a
 * listener. Callers open it with showForTape, which shows the sheet and stores the tape and the
 * current selection. The option handlers read those fields only when tapped. Each option passes
 * its minute value, the tape and the previous selection to the listener, then dismisses; cancel
 * only dismisses. onResume widens the sheet to screen width, pins it to the bottom over a dimmed
 * backdrop and stops outside taps from cancelling it.
 */
package app.sermon.download

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.language.ScreenUtils
import app.font.FontLoader
import archive2.ArchiveItem2
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.torvitia.lifeline.R

class TapeNotificationDialog : BottomSheetDialogFragment() {
    companion object{
        const val DEFAULT_STYLE= DialogFragment.STYLE_NORMAL
    }
    interface SettingListener{
        fun onSettingSelected(minutes:Int,tape: ArchiveItem2,currentSelection:Int?)
    }

    /**
     * These are plain fields, not fragment arguments. tape must be set before any option is
     * tapped, or tape!! in the handlers throws.
     */
    @JvmField var tape: ArchiveItem2? = null
    @JvmField var selectedMinutes: Int? = null
    @JvmField var  listener : SettingListener? = null
    fun showForTape(fragmentManager: FragmentManager, tape: ArchiveItem2, minuteSelection: Int) {
        // show() only schedules the fragment transaction, and the handlers read the fields below
        // when tapped, so setting them after show still reaches the handlers.
        super.show(fragmentManager, "notification-setting-dialog")
        selectedMinutes = minuteSelection
        this.tape = tape
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so the custom bottom-sheet theme is in place before the
        // dialog is built.
        setStyle(DEFAULT_STYLE, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val regular =
            FontLoader.load(context, "LibreFranklin-Regular")
        val bold =
            FontLoader.load(context, "LibreFranklin-Bold")

        val view = inflater.inflate(
            R.layout.dialog_tape_notification,
            container,
            false
        )
        val title = view.findViewById<TextView>(R.id.notif_title)!!
        val  description = view.findViewById<TextView>(R.id.notif_description)!!
        val setting5BeforeTextView = view.findViewById<TextView>(R.id.setting5BeforeTv)!!
        val setting10BeforeTextView = view.findViewById<TextView>(R.id.setting10BeforeTv)!!
        val setting15BeforeTextView = view.findViewById<TextView>(R.id.setting15BeforeTv)!!
        val setting30BeforeTextView = view.findViewById<TextView>(R.id.setting30BeforeTv)!!
        val setting60BeforeTextView = view.findViewById<TextView>(R.id.setting60BeforeTv)!!
        val cancel = view.findViewById<TextView>(R.id.notifSettingCancel)!!

        title.typeface = bold
        description.typeface = regular
        setting5BeforeTextView.typeface = regular
        setting10BeforeTextView.typeface = regular
        setting15BeforeTextView.typeface = regular
        setting30BeforeTextView.typeface = regular
        setting60BeforeTextView.typeface = regular
        cancel.typeface = bold
        
        cancel.setOnClickListener {
            dismiss()
        }

        setting5BeforeTextView.setOnClickListener {
            // The listener is optional; with none set, a tap only dismisses. The third argument is
            // the selection given to showForTape, so the listener can compare the old and new
            // values, for example 10 and 30.
            listener?.onSettingSelected(5, tape!!, selectedMinutes)
            dismiss()
        }

        setting10BeforeTextView.setOnClickListener {
            listener?.onSettingSelected(10, tape!!, selectedMinutes)
            dismiss()
        }

        setting15BeforeTextView.setOnClickListener {
            listener?.onSettingSelected(15, tape!!, selectedMinutes)
            dismiss()
        }

        setting30BeforeTextView.setOnClickListener {
            listener?.onSettingSelected(30, tape!!, selectedMinutes)
            dismiss()
        }

        setting60BeforeTextView.setOnClickListener {
            listener?.onSettingSelected(60, tape!!, selectedMinutes)
            dismiss()
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // This throws if the fragment has no dialog window at this point.
        val bottomSheet = dialog?.window!!
        val attr = bottomSheet.attributes
        val width = ScreenUtils.getScreenWidth()
        attr.width = width
        attr.dimAmount = 0.7f
        attr.gravity = Gravity.BOTTOM
        bottomSheet.attributes = attr
        bottomSheet.setGravity(Gravity.BOTTOM)
        // Taps outside the sheet no longer close it; an option or cancel still does.
        dialog?.setCanceledOnTouchOutside(false)
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        bottomSheet.setBackgroundDrawableResource(android.R.color.transparent)
    }

}

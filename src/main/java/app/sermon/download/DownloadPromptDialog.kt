/*
 * Shows a bottom sheet asking whether to download a tape, with a download action and a cancel
 * action. showDownloadPrompt stores the item and position, and a download tap later passes them
 * unchanged to listener. onResume widens the sheet to the screen width and pins it to the bottom.
 */
package app.sermon.download

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.language.ScreenUtils
import archive2.ArchiveItem2
import org.torvitia.lifeline.R

/**
 * Dialog Fragment for prompting a user to download a tape.
 */
class DownloadPromptDialog : BottomSheetDialogFragment() {
    /**
     * Set by the caller. While it is null, tapping download does nothing.
     */
    @JvmField var listener: Listener? = null
    @JvmField var position: Int? = null
    @JvmField var item: ArchiveItem2? = null

    companion object{
        const val INITIAL_VALUE = 0
    }

    /**
     * TapeScheduleDialog looks up this same tag to avoid adding a second prompt. item and position
     * are assigned just after show(), which only commits a fragment transaction, so they are set
     * before the view is created.
     */
    fun showDownloadPrompt(fragmentManager: FragmentManager, item: ArchiveItem2, position: Int) {
        show(fragmentManager,"ask-download-dialog")
        this.position = position
        this.item = item
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val regularFont = app.font.FontLoader.load(context, "LibreFranklin-Regular")
        val boldFont = app.font.FontLoader.load(context, "LibreFranklin-Bold")

        val view = inflater.inflate(R.layout.dialog_tape_download, container,false)
        val titleTV = view.findViewById<TextView>(R.id.tape_download_title)!!
        val descriptionTV = view.findViewById<TextView>(R.id.tape_download_description)!!
        val downloadTV = view.findViewById<TextView>(R.id.downloadTv)!!
        val cancelTV = view.findViewById<TextView>(R.id.downloadCancelTv)!!

        titleTV.typeface = boldFont
        descriptionTV.typeface = regularFont
        downloadTV.typeface = regularFont
        cancelTV.typeface = boldFont

        cancelTV.setOnClickListener {
            dismiss()
        }

        // This tap does not dismiss the sheet; here only cancel does.
        downloadTV.setOnClickListener { listener?.onSelection(item,position) }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Window attributes are set in onResume because the dialog window exists by then;
        // dimAmount 0.7 darkens the content behind the sheet.
        val window = dialog!!.window
        val layoutParams = window!!.attributes
        layoutParams.width = ScreenUtils.getScreenWidth()
        layoutParams.dimAmount = 0.7f
        layoutParams.gravity = Gravity.BOTTOM

        window.attributes = layoutParams
        window.setGravity(Gravity.BOTTOM)
        // Taps outside the sheet no longer close it.
        dialog?.setCanceledOnTouchOutside(false)
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun interface Listener {
        fun onSelection(item: ArchiveItem2?, position: Int?)
    }

}

/*
 * Bottom-sheet confirmation for removing a download. The delete option calls listener.onConfirm
 * and then dismisses; cancel only dismisses. Fonts and window setup match the notification sheet:
 * bold title and cancel, regular text, full screen width, bottom gravity and a dimmed backdrop.
 */
package app.sermon.download

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.language.ScreenUtils
import app.font.FontLoader
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.torvitia.lifeline.R

class TapeRemoveDownloadDialog : BottomSheetDialogFragment() {

    companion object{
        const val DEFAULT_STYLE= DialogFragment.STYLE_NORMAL
    }
    /**
     * Declared as a fun interface so callers can assign a lambda.
     */
    fun interface ConfirmListener{
        fun onConfirm()
    }

    /**
     * This is optional; when it is null, delete just closes the sheet.
     */
    @JvmField var listener : ConfirmListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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

        val view = inflater.inflate(R.layout.dialog_tape_remove_download, container, false)
        val title = view.findViewById<TextView>(R.id.tape_remove_title)!!
        val message = view.findViewById<TextView>(R.id.tape_remove_description)!!
        val continueBtn = view.findViewById<TextView>(R.id.deleteTv)!!
        val cancelBtn = view.findViewById<TextView>(R.id.cancelRemoveDownloadTv)!!

        title.typeface = bold
        message.typeface = regular
        continueBtn.typeface = regular
        cancelBtn.typeface = bold

        cancelBtn.setOnClickListener {
            dismiss()
        }

        continueBtn.setOnClickListener {
            // The listener runs before dismiss, while the fragment is still attached.
            listener?.onConfirm()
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
        // Taps outside the sheet do not close it, so it closes through delete or cancel.
        dialog?.setCanceledOnTouchOutside(false)
        bottomSheet.setBackgroundDrawableResource(android.R.color.transparent)
    }

}

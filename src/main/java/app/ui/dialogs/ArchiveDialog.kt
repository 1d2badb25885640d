/*
 * Shows a small choice dialog for one archive item. showPublication stores the item and its
 * position, then shows the fragment under the tag "archive-dialog". onCreateDialog inflates stream
 * and download rows, gives them a light typeface and click listeners, and onResume resizes and
 * places the window each time the dialog resumes. The item and position are held only in fields,
 * not in saved state.
 */
package app.ui.dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import app.font.FontLoader
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.archive.NotEnoughSpaceButtonListener
import app.language.ScreenUtils
import app.listeners.ViewClickListener
import archive2.ArchiveItem
import org.torvitia.lifeline.R

class ArchiveDialog : DialogFragment() {

    var publication: ArchiveItem? = null
    var position = 0
    /**
     * Nullable and starts unset.
     */
    var listener: Listener? = null

    fun showPublication(fragmentManager: FragmentManager?, publication: ArchiveItem, position: Int) {
        this.position = position
        this.publication = publication
        // With a null manager nothing is shown, but the item and position are still stored.
        if (fragmentManager != null) {
            super.show(fragmentManager, "archive-dialog")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val typeface = FontLoader.load(context, "LibreFranklin-Light")

        val inflater = requireActivity().layoutInflater
        val view = inflater.inflate(R.layout.dialog_archive_play, null)
        val streamLayout = view.findViewById<ConstraintLayout>(R.id.stream_layout)!!
        val downloadLayout = view.findViewById<ConstraintLayout>(R.id.download_layout)!!
        streamLayout.setOnClickListener(NotEnoughSpaceButtonListener(this, 1))
        downloadLayout.setOnClickListener(ViewClickListener(this, 3))

        val streamTv = view.findViewById<TextView>(R.id.stream_tv)!!
        val downloadTv = view.findViewById<TextView>(R.id.download_tv)!!

        streamTv.setTypeface(typeface)
        downloadTv.setTypeface(typeface)

        val builder = AlertDialog.Builder(activity, R.style.DialogTheme)
        builder.setView(view)
        builder.setCancelable(true)
        val dialog = builder.create()
        return dialog
    }

    override fun onResume() {
        super.onResume()

        // onResume follows onCreateDialog, so the dialog and its window are expected to exist; the
        // !! throws if they do not.
        val window: Window = dialog?.window!!
        val params = window.attributes

        // Adjust Dialog Location and Size Here
        params.y = -100
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Two thirds of the screen width in integer math, e.g. 1080 gives (1080 * 2) / 3 = 720.
        params.width = (ScreenUtils.getScreenWidth() * 2) / 3
        // Darkens what lies behind the dialog to 70 percent.
        params.dimAmount = 0.7f
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER

        window.attributes = params
        window.setGravity(Gravity.CENTER)

        val currentDialog = dialog
        currentDialog?.setCanceledOnTouchOutside(true)
        // A transparent window background leaves only the layout's own drawing visible.
        window.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /**
     * onStream gets just the item; onDownload also gets its position.
     */
    interface Listener {
        fun onStream(publication: ArchiveItem)
        fun onDownload(publication: ArchiveItem, position: Int)
    }
}

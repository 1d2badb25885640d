package common

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.archive.ActionClickListener
import app.archive.ScreenClickListener
import org.torvitia.lifeline.R

/**
 * Tells that the Table app is not installed and offers to get it. Get hands the shown text to the listener's onConfirm
 * (ScreenClickListener 2), Cancel calls its onCancel (ActionClickListener 2); the listener closes
 * the dialog.
 */
class InstallAppDialog : DialogFragment() {

    interface Listener {
        fun onCancel()
        fun onConfirm(version: String)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    @JvmField var listener: Listener? = null

    @JvmField var text: String? = null

    /** Shows the dialog for [text], the tape date or product id that Get hands on. */
    fun show(manager: FragmentManager, tag: String?, text: String?) {
        // The text is set before show, so it is in place when onStart wires up the buttons.
        this.text = text
        show(manager, tag)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The buttons get null handlers here, and their real listeners are set in onStart. A tap
        // then does not dismiss the dialog by itself, so the listener must close it.
        return AlertDialog.Builder(requireContext())
            .setMessage(R.string.table_not_installed)
            .setPositiveButton(R.string.install_app_get, null)
            .setNegativeButton(R.string.label_cancel, null)
            .create()
    }

    override fun onStart() {
        super.onStart()
        // getButton returns null until the dialog is shown, which is why this is done in onStart.
        val dialog = dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(ScreenClickListener(this, 2))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(ActionClickListener(this, 2))
    }
}

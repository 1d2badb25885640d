package common

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.archive.ActionClickListener
import app.archive.ScreenClickListener
import org.torvitia.lifeline.R

/**
 * Offers to get an app that is not installed. Get hands the shown text to the listener's onConfirm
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

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val message = text ?: getString(R.string.install_app_message)
        text = message
        return AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(R.string.install_app_get, null)
            .setNegativeButton(R.string.label_cancel, null)
            .create()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(ScreenClickListener(this, 2))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(ActionClickListener(this, 2))
    }
}

/*
 * A dialog that asks the user to grant all-files access and cannot be closed by back press or an
 * outside touch. onCreateDialog inflates the layout, sets the title and a description with the app
 * name filled in, and wires two buttons. The settings button calls onSettingsClick, which opens
 * the system all-files-access screen and dismisses the dialog. The exit button calls onExitClick,
 * which finishes the hosting activity. onResume then sizes and centres the dialog window.
 */
package org.torvitia.generic.file

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import org.torvitia.generic.R

class AllFilesPermissionDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        val dialogView = inflater.inflate(R.layout.layout_all_files_permission, null)

        dialogView.findViewById<TextView>(R.id.dialog_title)!!.text = getString(R.string.all_files_popup_title)
        dialogView.findViewById<TextView>(R.id.permission_description)!!.text = getString(R.string.all_files_popup_description, getString(R.string.app_name))

        dialogView.findViewById<ImageButton>(R.id.permission_button)!!.setOnClickListener { onSettingsClick(this, it) }
        dialogView.findViewById<View>(R.id.text_menu_back)!!.visibility = View.INVISIBLE
        dialogView.findViewById<View>(R.id.exit)!!.setOnClickListener { onExitClick(this, it) }

        val builder = AlertDialog.Builder(requireActivity(), R.style.DialogTheme)
        builder.setView(dialogView)

        // Setting the builder's flag alone does not stop back press, because the fragment applies
        // its own isCancelable to the dialog it shows.
        builder.setCancelable(false)
        // DialogFragment sets its own cancelable flag on the dialog it shows.
        isCancelable = false
        val alertDlg: AlertDialog = builder.create()

        // Outside touches are ignored as well, so only the two buttons can close the dialog.
        alertDlg.setCanceledOnTouchOutside(false)
        return alertDlg
    }

    /**
     * The window exists only once the dialog is shown, so its attributes are set here: the window
     * wraps its content, is centred and dims the activity behind by 0.6.
     */
    override fun onResume() {
        super.onResume()
        (dialog?.window!!).apply {
            val params = attributes
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.width = WindowManager.LayoutParams.WRAP_CONTENT
            params.dimAmount = 0.6f
            params.gravity = Gravity.CENTER
            attributes = params
            setGravity(Gravity.CENTER)
        }
    }

    companion object {
        @JvmStatic
        fun onSettingsClick(dialog: AllFilesPermissionDialog, view: View) {
            val intent = Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
            // The intent is started only if some activity resolves it, which avoids an
            // ActivityNotFoundException where that settings screen is absent. The dialog is
            // dismissed either way.
            if (dialog.requireContext().packageManager.resolveActivity(intent, 0) != null) {
                dialog.requireActivity().startActivity(intent)
            }
            dialog.dismiss()
        }

        @JvmStatic
        fun onExitClick(dialog: AllFilesPermissionDialog, view: View) {
            // Finishing the activity also takes this dialog down with it.
            dialog.requireActivity().finish()
        }
    }
}

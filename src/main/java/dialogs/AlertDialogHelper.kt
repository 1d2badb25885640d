package dialogs

import android.app.Activity
import android.app.AlertDialog
import org.torvitia.lifeline.R

/**
 * The dialog shown when installing the content failed: Retry starts the screen again, Exit closes
 * it.
 */
class AlertDialogHelper(private val activity: Activity) {

    /**
     * The dialog cannot be cancelled, so back or an outside tap does not close it and the user
     * must pick Retry or Exit. Retry recreates the same activity.
     */
    fun show(): AlertDialog = AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert)
        .setCancelable(false)
        .setMessage(activity.getString(R.string.unknown_error_message))
        .setPositiveButton(activity.getString(R.string.retry)) { _, _ -> activity.recreate() }
        .setNegativeButton(activity.getString(R.string.exit)) { _, _ -> activity.finish() }
        .show()
}

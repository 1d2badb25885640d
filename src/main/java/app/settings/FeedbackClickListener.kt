/*
 * Serves two settings rows, chosen by the type given at construction. Any type other than 0 opens
 * the feedback form.
 */
package app.settings

import android.view.View
import org.torvitia.lifeline.ui.dialogs.feedback.FeedbackDialog
import org.torvitia.lifeline.ui.settings.SettingsActivity

/**
 * Type 0 signs out, which empties the journal; type 1 opens the feedback form.
 */
class FeedbackClickListener(private val activity: SettingsActivity, private val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (type == 0) {
            // The click only hands LogUserOutAction to ssoInteractor.setCallback. The sign-out
            // work lives in that action.
            activity.viewModel.ssoInteractor.setCallback(LogUserOutAction(activity.viewModel))
        } else {
            // The dialog is opened under the "FeedbackDialog" tag, with both nullable arguments
            // null.
            activity.dialogManager.openDialog(FeedbackDialog::class.java, "FeedbackDialog", null, null, true)
        }
    }
}

/*
 * Turns one feedback send result into changes on a FeedbackDialog2. Each validation failure fills
 * and shows the error text under the matching field, a Failure result shows a toast, and any other
 * result counts as success: a toast, then the three fields and the saved draft are cleared and the
 * dialog is dismissed.
 */
package app.ui.dialogs

import android.view.View
import android.widget.Toast
import validation.TextFormatter
import org.torvitia.lifeline.R
import org.torvitia.lifeline.ui.dialogs.feedback.FeedbackViewModel

class FeedbackStateCollector(private val state: FeedbackViewModel.SendResult, private val dialog: FeedbackDialog2) {

    fun collect() {
        when {
            state is FeedbackViewModel.SendResult.InvalidEmail -> {
                // The error message is built from the field's current text.
                dialog.emailErrorView!!.text = TextFormatter.formatEmailError(dialog.context, dialog.emailEdit!!.text.toString())
                // Error views are only made visible here; this class never hides them again.
                dialog.emailErrorView!!.visibility = View.VISIBLE
            }
            state is FeedbackViewModel.SendResult.InvalidMessage -> {
                dialog.descriptionErrorView!!.text = TextFormatter.formatDescriptionError(dialog.context, dialog.descriptionEdit!!.text.toString())
                dialog.descriptionErrorView!!.visibility = View.VISIBLE
            }
            state is FeedbackViewModel.SendResult.InvalidName -> {
                dialog.nameErrorView!!.text = TextFormatter.formatUsernameError(dialog.context, dialog.nameEdit!!.text.toString())
                dialog.nameErrorView!!.visibility = View.VISIBLE
            }
            state is FeedbackViewModel.SendResult.Failure -> {
                Toast.makeText(dialog.requireContext(), dialog.requireContext().getString(R.string.feedback_failure), Toast.LENGTH_SHORT).show()
            }
            else -> {
                Toast.makeText(dialog.requireContext(), dialog.requireContext().getString(R.string.feedback_success), Toast.LENGTH_SHORT).show()
                // Fields are cleared before the draft and the dismissal.
                dialog.descriptionEdit!!.setText("")
                dialog.nameEdit!!.setText("")
                dialog.emailEdit!!.setText("")
                dialog.viewModel!!.clearDraft()
                dialog.dismiss()
            }
        }
    }
}

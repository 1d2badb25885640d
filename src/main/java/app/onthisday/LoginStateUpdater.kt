/*
 * Shows or hides the journal login container for the given session state and sets the matching
 * status text. An expired session always shows the expiry message. Otherwise the container is
 * hidden when the user is logged in, or shown with a login prompt when not.
 */
package app.onthisday

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import org.torvitia.lifeline.R
import org.torvitia.lifeline.ui.activities.MessagesOtdActivity

class LoginStateUpdater (
    private val rootView: View,
    private val statusText: TextView,
    private val activity: MessagesOtdActivity,
): (Boolean) -> Unit {
    override fun invoke(didLoginSessionExpire: Boolean) {
        if (didLoginSessionExpire) {
            (rootView.findViewById<ConstraintLayout>(R.id.journalLoginContainer))!!.setVisibility(View.VISIBLE)
            statusText.setText(activity.getString(R.string.login_expired_description))
        } else {
            val ssoInteractor = activity.ssoInteractor
            // Login state is checked only when the session has not expired, so the expiry message
            // wins over it.
            if (ssoInteractor.isLoggedIn()) {
                (rootView.findViewById<ConstraintLayout>(R.id.journalLoginContainer))!!.setVisibility(View.GONE)
            } else {
                (rootView.findViewById<ConstraintLayout>(R.id.journalLoginContainer))!!.setVisibility(View.VISIBLE)
                statusText.setText(activity.getString(R.string.journal_login_message))
            }
        }
    }
}

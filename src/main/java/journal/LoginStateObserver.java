/*
 * Shows or hides the journal's login container as the login-expired value changes. It picks the
 * message from that value and from the session state.
 */
package journal;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import org.torvitia.lifeline.R;
import org.torvitia.lifeline.ui.journal.JournalActivity;

public final class LoginStateObserver implements Observer<Boolean> {
    public final JournalActivity activity;
    public final TextView loginMessage;

    public LoginStateObserver(JournalActivity journalActivity, TextView textView) {
        this.activity = journalActivity;
        this.loginMessage = textView;

    }

    @Override
    public final void onChanged(Boolean value) {
        Boolean loginExpired = value;
        int flags = JournalActivity.NO_FLAGS;
        // An expired login wins over everything else: the container is shown with the expired
        // description whatever the session state. A null value fails when it is unboxed.
        if (loginExpired.booleanValue()) {
            ((ConstraintLayout) this.activity.findViewById(R.id.journalLoginContainer)).setVisibility(View.VISIBLE);
            this.loginMessage.setText(this.activity.getString(R.string.login_expired_description));
        } else if (this.activity.getSsoInteractor().isLoggedIn() && !loginExpired.booleanValue()) {
            ((ConstraintLayout) this.activity.findViewById(R.id.journalLoginContainer)).setVisibility(View.GONE);
        } else if (!this.activity.getSsoInteractor().isLoggedIn()) {
            // When the user is neither logged in nor expired, the container shows the login
            // prompt; a logged-in, unexpired session hides the container instead.
            ConstraintLayout constraintLayout = (ConstraintLayout) this.activity.findViewById(R.id.journalLoginContainer);
            this.loginMessage.setText(this.activity.getString(R.string.journal_login_message));
            constraintLayout.setVisibility(View.VISIBLE);
        }
    }
}

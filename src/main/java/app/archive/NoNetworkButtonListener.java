package app.archive;

import android.app.Dialog;
import android.view.View;

/**
 * The no-network dialog's button: code 0 closes the dialog it is given.
 */
public final class NoNetworkButtonListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int action;

    public NoNetworkButtonListener(Dialog dialog, int action) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Any code other than 0 does nothing, so the dialog stays shown.
        if (action == 0) {
            dialog.dismiss();
        }
    }
}

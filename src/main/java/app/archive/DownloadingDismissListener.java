package app.archive;

import android.content.DialogInterface;

/**
 * Dialog button handler keyed by an action code: code 0 dismisses the dialog; the buttons of the
 * other codes get their own click listener once the dialog shows.
 */
public final class DownloadingDismissListener implements DialogInterface.OnClickListener {
    public final int action;

    public DownloadingDismissListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // Any other code does nothing here and leaves the dialog open; those buttons are handled
        // by their own listener.
        if (action == 0) {
            dialogInterface.dismiss();
        }
    }
}

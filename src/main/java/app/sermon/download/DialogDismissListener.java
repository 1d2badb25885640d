/*
 * Dialog button handler picked by an action code: code 0 dismisses the dialog, and any other code
 * returns without acting on it.
 */
package app.sermon.download;

import android.content.DialogInterface;

import org.torvitia.lifeline.ui.voice.TapePlayerActivity;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public final int action;
    public DialogDismissListener(int i) {
        this.action = i;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                dialog.dismiss();
                return;
            default:
                int i = TapePlayerActivity.INITIAL_INDEX;
                return;
        }
    }
}

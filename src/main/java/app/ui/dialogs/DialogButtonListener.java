/*
 * Handles dialog button presses by an integer type. Type 0 and every type above 2 dismiss the
 * dialog, and type 1 hands the dialog and button index to RatingDialog.dismissPopup.
 */
package app.ui.dialogs;

import android.content.DialogInterface;

import org.torvitia.lifeline.ui.dialogs.rating.RatingDialog;
import org.torvitia.lifeline.ui.image.ImageActivity;

import app.sermon.download.TapeScheduleDialog;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    /**
     * Fixed at construction; it picks the action for every click.
     */
    public final int type;

    public DialogButtonListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i10) {
        switch (this.type) {
            case 0:
                dialogInterface.dismiss();
                return;
            case 1:
                RatingDialog.dismissPopup(dialogInterface, i10);
                return;
            case 2:
                int i11 = ImageActivity.DEFAULT_VALUE;
                return;
            default:
                int i12 = TapeScheduleDialog.INITIAL_VALUE;
                dialogInterface.dismiss();
                return;
        }
    }
}

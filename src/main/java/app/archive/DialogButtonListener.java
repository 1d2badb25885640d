/*
 * Handles dialog button presses by an integer action fixed at construction: actions 0 and 2
 * dismiss the dialog, while 1, 3 and any other value leave it open.
 */
package app.archive;

import android.content.DialogInterface;

import rating.RatingDialog;

import org.torvitia.lifeline.ui.archive.ArchiveActivity;
import org.torvitia.lifeline.ui.main.MainActivity;
import org.torvitia.lifeline.ui.splash.SplashActivity;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int action;

    public DialogButtonListener(int action){
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int action = this.action;

        // The which argument, naming the pressed button, is ignored, so every button of a dialog
        // that shares this listener behaves the same.
        switch (action) {
            case 0: {
                int filterIndex = ArchiveActivity.DEFAULT_FILTER_INDEX;
                dialogInterface.dismiss();
                break;
            }
            case 1:
                break;
            case 2: {
                int sheetIndex = RatingDialog.DEFAULT_STYLE;
                dialogInterface.dismiss();
                break;
            }
            case 3: {
                int mainIndex = MainActivity.DEFAULT_INDEX;
                break;
            }
            default: {
                int splashIndex = SplashActivity.DEFAULT_INDEX;
                break;
            }
        }
    }
}

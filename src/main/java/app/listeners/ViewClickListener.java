/*
 * A single View click listener class dispatches on a case id fixed at construction. onClick casts
 * the target to the type that id expects and calls the matching handler. Ids 0 to 6 have their own
 * cases, and every other id becomes the 10-minute tape-notification choice. A target of the wrong
 * type for its id therefore throws ClassCastException when clicked.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;

import app.sermon.download.TapeNotificationDialog;
import app.ui.dialogs.ArchiveDialog;

import archive2.ArchiveItem;

import org.torvitia.generic.file.AllFilesPermissionDialog;
import org.torvitia.lifeline.App;
import org.torvitia.lifeline.ui.CustomSpinner;
import org.torvitia.lifeline.ui.activities.AdaptiveVideoPlayerActivity;
import org.torvitia.lifeline.ui.dialogs.feedback.FeedbackDialog;
import org.torvitia.lifeline.ui.dialogs.rating.RatingDialog;
import org.torvitia.lifeline.ui.journal.TextThemeSheetFragment;

// Shared click listener; caseId selects which handler runs for the target.
public final class ViewClickListener implements View.OnClickListener {
    public final int caseId;
    /**
     * A plain Object, since the cases need unrelated types, including a bare AlertDialog.
     */
    public final Object target;

    public ViewClickListener(Object obj, int i) {
        this.caseId = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View v) {
        switch (this.caseId) {
            case 0:
                AllFilesPermissionDialog.onSettingsClick((AllFilesPermissionDialog) this.target, v);
                return;
            case 1:
                // The static helper receives the spinner itself; the clicked view is not passed.
                CustomSpinner.showFilterMenu((CustomSpinner) this.target);
                return;
            case 2: {
                AdaptiveVideoPlayerActivity activity = (AdaptiveVideoPlayerActivity) this.target;
                activity.onPlayerViewClicked();
                return;
            }
            case 3: {
                ArchiveDialog dialog = (ArchiveDialog) this.target;
                ArchiveDialog.Listener listener = dialog.getListener();
                ArchiveItem item = dialog.getPublication();
                // Passes the dialog's own item and position; listener is not null-checked here, so
                // it must be set before this click.
                listener.onDownload(item, dialog.getPosition());
                return;
            }
            case 4:
                FeedbackDialog.onNavigationClick((FeedbackDialog) this.target, v);
                return;
            case 5:
                // Here the target is the AlertDialog itself, not a RatingDialog.
                RatingDialog.dismissAlertDialog((AlertDialog) this.target, v);
                return;
            case 6: {
                TextThemeSheetFragment fragment = (TextThemeSheetFragment) this.target;
                fragment.onThemeButtonClick(v);
                return;
            }
            // Catches id 7 and any other unlisted id.
            default: {
                TapeNotificationDialog dialog = (TapeNotificationDialog) this.target;
                SharedPreferences prefs = App.appPrefs;
                // Stores 10 before the listener is told, so a listener that reads preferences sees
                // it; apply updates memory at once and writes to disk later.
                prefs.edit().putInt("scheduledTapeNotifyBeforeDurationKey", 10).apply();
                TapeNotificationDialog.SettingListener listener = dialog.listener;
                if (listener != null) {
                    // Skipped when no listener is set, but the dialog still closes.
                    listener.onSettingSelected(10, dialog.tape, dialog.selectedMinutes);
                }
                dialog.dismiss();
                return;
            }
        }
    }
}

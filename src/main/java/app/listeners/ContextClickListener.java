/*
 * A single View click listener class serves several screens. The constructor pairs a target object
 * with a case id, and onClick casts the target to the type that id expects and runs that screen's
 * handler. Ids 0 to 8 each have their own case, and every other id falls to the tape-notification
 * case. A target of the wrong type for its id throws ClassCastException on click, so the two must
 * be chosen together.
 */
package app.listeners;

import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.archive.ArchivePresenterBase;
import app.collection.DownloadAction;
import app.sermon.download.DownloadPromptDialog;
import app.sermon.download.TapeNotificationDialog;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.torvitia.generic.file.AllFilesPermissionDialog;
import org.torvitia.lifeline.App;
import org.torvitia.lifeline.ui.archive.ArchiveActivity;
import org.torvitia.lifeline.ui.archive.ArchiveActivity.UpdateSelectionBarCoroutine;
import org.torvitia.lifeline.ui.archive.ArchivePresenter;
import org.torvitia.lifeline.ui.dialogs.AboutDialog;
import org.torvitia.lifeline.ui.dialogs.feedback.FeedbackDialog;
import org.torvitia.lifeline.ui.dialogs.rating.RatingDialog;
import org.torvitia.lifeline.ui.journal.FontSheetFragment;
import org.torvitia.lifeline.ui.journal.JournalViewModel;
import org.torvitia.lifeline.ui.journal.NoteEditorActivity;
import org.torvitia.lifeline.ui.journal.TextThemeSheetFragment;

// Shared click listener; caseId selects which handler runs for the target.
public final class ContextClickListener implements View.OnClickListener {
    /**
     * Values 0 to 8 pick specific handlers; any other value selects the 15-minute
     * tape-notification choice.
     */
    public final int caseId;
    /**
     * Declared as a context-menu listener, but each case casts it to its concrete screen type.
     */
    public final View.OnCreateContextMenuListener target;

    public ContextClickListener(View.OnCreateContextMenuListener onCreateContextMenuListener, int i) {
        this.caseId = i;
        this.target = onCreateContextMenuListener;
    }

    @Override
    public final void onClick(View view) {
        switch (this.caseId) {
            case 0:
                AllFilesPermissionDialog.onExitClick((AllFilesPermissionDialog) this.target, view);
                return;
            case 1: {
                ArchiveActivity activity = (ArchiveActivity) this.target;
                // Runs once, because loaded is set before the coroutine starts, so later clicks
                // skip this block.
                if (!activity.getPresenter().loaded) {
                    // INVISIBLE keeps the button's layout space, so the bar does not shift.
                    activity.getSelectButton().setVisibility(View.INVISIBLE);
                    ArchivePresenterBase presenterBase = activity.getPresenter();
                    DownloadAction filter = DownloadAction.NONE;
                    // This cast is needed to set status, so the activity's presenter must be an
                    // ArchivePresenter.
                    ArchivePresenter presenter = (ArchivePresenter) presenterBase;
                    presenter.loaded = true;
                    presenter.status = filter;
                    // The selection bar update runs on the main dispatcher, in the activity's
                    // coroutine scope.
                    BuildersKt.launch(activity, Dispatchers.getMain(), CoroutineStart.DEFAULT, new UpdateSelectionBarCoroutine(activity));
                }
                return;
            }
            case 2:
                AboutDialog.onDismissClick((AboutDialog) this.target, view);
                return;
            case 3: {
                FeedbackDialog dialog = (FeedbackDialog) this.target;
                dialog.dismiss();
                return;
            }
            case 4:
                RatingDialog.onNavigationClick((RatingDialog) this.target, view);
                return;
            case 5: {
                FontSheetFragment fragment = (FontSheetFragment) this.target;
                fragment.onFontButtonClick(view);
                return;
            }
            case 6: {
                TextThemeSheetFragment fragment = (TextThemeSheetFragment) this.target;
                fragment.dismiss();
                return;
            }
            case 7: {
                NoteEditorActivity activity = (NoteEditorActivity) this.target;
                FontSheetFragment sheet = activity.fontSheet;
                // The sheet is shown only when it is not added and no fragment tagged font-sheet
                // exists, so a tap while it is already showing does nothing.
                if (!sheet.isAdded() && activity.getSupportFragmentManager().findFragmentByTag("font-sheet") == null) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    JournalViewModel model = activity.viewModel;
                    sheet.showSheet(fragmentManager, model);
                }
                return;
            }
            case 8: {
                DownloadPromptDialog dialog = (DownloadPromptDialog) this.target;
                dialog.dismiss();
                return;
            }
            // Catches id 9 and any other unlisted id, so the target must be a
            // TapeNotificationDialog.
            default: {
                TapeNotificationDialog dialog = (TapeNotificationDialog) this.target;
                SharedPreferences prefs = App.appPrefs;
                // Stores 15 before notifying, so a listener that reads preferences sees the new
                // value; apply updates memory at once and writes to disk asynchronously.
                prefs.edit().putInt("scheduledTapeNotifyBeforeDurationKey", 15).apply();
                TapeNotificationDialog.SettingListener listener = dialog.listener;
                if (listener != null) {
                    // The listener is optional, and the dialog is dismissed whether or not one is
                    // set.
                    listener.onSettingSelected(15, dialog.tape, dialog.selectedMinutes);
                }
                dialog.dismiss();
                return;
            }
        }
    }
}

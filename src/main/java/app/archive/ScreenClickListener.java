/*
 * Routes a click to one of thirteen behaviours picked by an integer action fixed at construction,
 * casting the stored owner to the activity, fragment or dialog type that branch expects. The
 * branches reset archive selection state, dismiss dialogs, confirm or cancel dialog callbacks,
 * save a wallpaper and log an analytics event, forward clicks to journal sheets, open the
 * font-size sheet or the tape player, store a tape notification setting, or show the tape schedule
 * dialog. The caller must pair action and owner correctly; a mismatch only surfaces as a
 * ClassCastException when the view is clicked.
 */
package app.archive;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.onthisday.RequestingActivityHost;
import app.collection.DownloadAction;
import app.data.CloseListenerHost;
import common.InstallAppDialog;
import kotlin.jvm.internal.Intrinsics;
import rating.RatingDialog;

import org.torvitia.generic.AndroidUtils;
import org.torvitia.lifeline.App;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.ui.archive.ArchiveActivity;
import org.torvitia.lifeline.ui.archive.ArchivePresenter;
import org.torvitia.lifeline.ui.image.ImageActivity;
import org.torvitia.lifeline.ui.journal.FontSheetFragment;
import org.torvitia.lifeline.ui.journal.JournalViewModel;
import org.torvitia.lifeline.ui.journal.NoteEditorActivity;
import org.torvitia.lifeline.ui.journal.TextSizeSheetFragment;
import org.torvitia.lifeline.ui.main.MainActivity;
import org.torvitia.lifeline.ui.voice.TapePlayerActivity;

import app.sermon.download.TapeNotificationDialog;
import app.sermon.download.TapeRemoveDownloadDialog;
import app.sermon.download.TapeScheduleDialog;

public final class ScreenClickListener implements View.OnClickListener {
    /**
     * 0 to 11 select a case; any other value is treated as the schedule-dialog branch.
     */
    public final int action;
    /**
     * Typed as OnCreateContextMenuListener, which Android activities, fragments and dialogs all
     * implement, so one field can hold any owner the branches cast to.
     */
    public final View.OnCreateContextMenuListener owner;

    public ScreenClickListener(View.OnCreateContextMenuListener owner, int action){
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        View.OnCreateContextMenuListener owner = this.owner;

        switch (action) {
            case 0: {
                ArchiveActivity activity = (ArchiveActivity)owner;
                int filterIndex = ArchiveActivity.DEFAULT_FILTER_INDEX;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                SelectionState selectionState = activity.selectionState;
                // Selection map and mode are reset before the presenter and the view, so
                // clearSelection runs against an empty selection in NONE mode.
                selectionState.selection.clear();
                selectionState.mode = DownloadAction.NONE;

                ArchivePresenter presenter = activity.getPresenter();
                // With status back at NONE, a later confirm click in ActionClickListener's archive
                // branch does nothing until a download or remove status is set again.
                presenter.loaded = false;
                presenter.status = DownloadAction.NONE;
                activity.clearSelection();
                break;
            }
            case 1: {
                AlertDialog dialog = (AlertDialog)owner;
                int filterIndex = ArchiveActivity.DEFAULT_FILTER_INDEX;
                dialog.dismiss();
                break;
            }
            case 2: {
                InstallAppDialog simpleDialog = (InstallAppDialog)owner;
                int index = InstallAppDialog.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(simpleDialog, "this$0");
                String str = simpleDialog.text;
                // Nothing happens unless both the dialog text and its listener are set, and this
                // branch never dismisses the dialog.
                if (str != null) {
                    InstallAppDialog.Listener callback = simpleDialog.listener;
                    if (callback != null) {
                        callback.onConfirm(str);
                    }
                }
                break;
            }
            case 3: {
                RatingDialog sheet = (RatingDialog)owner;
                int index = RatingDialog.DEFAULT_STYLE;
                Intrinsics.checkNotNullParameter(sheet, "this$0");
                RatingDialog.RatingSession sheetItem = sheet.getSession();
                if (sheetItem != null) {
                    // presenter must have been initialized; otherwise an
                    // UninitializedPropertyAccessException is thrown before the dialog is
                    // dismissed.
                    if (sheet.presenter != null) {
                        // Cancellation is reported with the session's page id, and only when a
                        // session exists.
                        sheet.presenter.onRatingCancelled(sheetItem.getPageId());
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("presenter");
                        throw null;
                    }
                }
                sheet.dismiss();
                // The selected item is read again after dismissing. Its callback target must be a
                // RequestingActivityHost wrapped in a CloseListenerHost, or the cast fails.
                RatingDialog.RatingSession sheetItem2 = sheet.getSession();
                if (sheetItem2 != null) {
                    RatingDialog.OnCloseListener sheetCallback = sheetItem2.getOnCloseListener();
                    if (sheetCallback != null) {
                        RequestingActivityHost requestingActivityHost = (RequestingActivityHost) ((CloseListenerHost) sheetCallback).getHost();
                        int hostIndex = RequestingActivityHost.DEFAULT_INDEX;
                        requestingActivityHost.launchDefaultActivity();
                    }
                }
                break;
            }
            case 4: {
                ImageActivity imageActivity = (ImageActivity)owner;
                int imageIndex = ImageActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(imageActivity, "this$0");
                // When offline, the save is skipped and no analytics event is logged; only a toast
                // appears.
                if (AndroidUtils.isNetworkAvailable(imageActivity)) {
                    imageActivity.checkStoragePermissionAndSave();

                    Bundle bundle = new Bundle();

                    bundle.putString("type", "save");
                    FirebaseAnalytics instance = FirebaseAnalytics.getInstance(imageActivity);
                    instance.logEvent("download_wallpaper", bundle);
                }
                else {
                    Toast.makeText(imageActivity, R.string.connect_to_download_wallpaper, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 5: {
                FontSheetFragment fontSheet = (FontSheetFragment)owner;
                int fontIndex = FontSheetFragment.defaultValue;
                Intrinsics.checkNotNullParameter(fontSheet, "this$0");
                Intrinsics.checkNotNullExpressionValue(view, "it");
                // The clicked view is passed on unchanged; the expression check above throws first
                // if it is null.
                fontSheet.onFontButtonClick(view);
                break;
            }
            case 6: {
                TextSizeSheetFragment sizeSheet = (TextSizeSheetFragment)owner;
                int sizeIndex = TextSizeSheetFragment.defaultValue;
                Intrinsics.checkNotNullParameter(sizeSheet, "this$0");
                Intrinsics.checkNotNullExpressionValue(view, "it");
                sizeSheet.onSizeButtonClick(view);
                break;
            }
            case 7: {
                NoteEditorActivity editorActivity = (NoteEditorActivity)owner;
                int editorIndex = NoteEditorActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(editorActivity, "this$0");
                TextSizeSheetFragment fontSizeSheet = editorActivity.textSizeSheet;
                // The sheet is shown only when this instance is not already added and no fragment
                // tagged font-size-sheet exists, so repeated taps do not stack sheets.
                if (!fontSizeSheet.isAdded() && editorActivity.getSupportFragmentManager().findFragmentByTag("font-size-sheet") == null) {
                    FragmentManager fragmentManager = editorActivity.getSupportFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(fragmentManager, "supportFragmentManager");
                    JournalViewModel journalViewModel = editorActivity.viewModel;
                    // viewModel must be initialized before this click; otherwise an
                    // UninitializedPropertyAccessException is thrown and no sheet is shown.
                    if (journalViewModel != null) {
                        fontSizeSheet.showSheet(fragmentManager, journalViewModel);
                    }
                    else {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                }
                break;
            }
            case 8: {
                MainActivity mainActivity = (MainActivity)owner;
                int mainIndex = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.image_click));
                mainActivity.startActivity(new Intent(mainActivity, TapePlayerActivity.class));
                // Must come directly after startActivity to replace the default transition with a
                // fade.
                mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            }
            case 9: {
                TapeRemoveDownloadDialog removeDialog = (TapeRemoveDownloadDialog)owner;
                int removeIndex = TapeRemoveDownloadDialog.DEFAULT_STYLE;
                Intrinsics.checkNotNullParameter(removeDialog, "this$0");
                // Closes the dialog without calling its confirm listener, unlike the
                // removal-confirm default branch of ActionClickListener.
                removeDialog.dismiss();
                break;
            }
            case 10: {
                TapeNotificationDialog notificationDialog = (TapeNotificationDialog)owner;
                int notifyIndex = TapeNotificationDialog.DEFAULT_STYLE;
                Intrinsics.checkNotNullParameter(notificationDialog, "this$0");
                SharedPreferences preferences = App.preferences;
                // App.preferences must already be set; checkNotNull throws if it is null.
                Intrinsics.checkNotNull(preferences);
                // The same value 60 is stored and then passed to the listener, so the saved
                // setting and the callback agree; apply writes asynchronously.
                preferences.edit().putInt("scheduledTapeNotifyBeforeDurationKey", 60).apply();
                TapeNotificationDialog.SettingListener listener = notificationDialog.listener;
                if (listener != null) {
                    // The listener also gets the dialog's tape and its selectedMinutes field as
                    // they stand at click time.
                    listener.onSettingSelected(60, notificationDialog.tape, notificationDialog.selectedMinutes);
                }
                notificationDialog.dismiss();
                break;
            }
            case 11: {
                TapePlayerActivity playerActivity = (TapePlayerActivity)owner;
                int playerIndex = TapePlayerActivity.INITIAL_INDEX;
                Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                // A new dialog instance is created on every click and shown with the tag
                // tape-schedule.
                new TapeScheduleDialog().show(playerActivity.getSupportFragmentManager(), "tape-schedule");
                break;
            }
            default: {
                TapeScheduleDialog scheduleDialog = (TapeScheduleDialog)owner;
                int scheduleIndex = TapeScheduleDialog.INITIAL_VALUE;
                Intrinsics.checkNotNullParameter(scheduleDialog, "this$0");
                // spaceDialog may be unset, in which case the click is ignored.
                Dialog dialog2 = scheduleDialog.spaceDialog;
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                break;
            }
        }
    }
}

/*
 * Dispatches taps from several screens through one View.OnClickListener. The constructor stores a
 * target and an integer type, and onClick casts the target to the class that type expects and
 * calls that screen's handler. The target is typed as View.OnCreateContextMenuListener, which
 * activities, fragments and dialogs all implement, so one field can hold any of them. A type
 * paired with the wrong class fails with ClassCastException. Types 0 to 6 each have a case, and
 * any other value treats the target as an AlertDialog and dismisses it.
 */
package app.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.jvm.internal.Intrinsics;

import org.torvitia.lifeline.App;
import org.torvitia.lifeline.ui.dialogs.AboutDialog;
import org.torvitia.lifeline.ui.image.ImageActivity;
import org.torvitia.lifeline.ui.journal.FontSheetFragment;
import org.torvitia.lifeline.ui.journal.JournalViewModel;
import org.torvitia.lifeline.ui.journal.NoteEditorActivity;
import org.torvitia.lifeline.ui.journal.TextSizeSheetFragment;
import org.torvitia.lifeline.ui.journal.TextThemeSheetFragment;
import org.torvitia.lifeline.ui.voice.TapePlayerActivity;

import app.sermon.download.DownloadPromptDialog;
import app.sermon.download.TapeNotificationDialog;

// Shared click listener; the type selects which screen's handler runs on the target.
public final class ViewClickListener implements View.OnClickListener {
    public final View.OnCreateContextMenuListener target;
    public final int type;

    public ViewClickListener(View.OnCreateContextMenuListener target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                // Delegates to AboutDialog's static handler, with the target cast to Activity.
                AboutDialog.onAttributionClick((Activity) this.target, view);
                return;
            case 1:
                int i10 = ImageActivity.DEFAULT_VALUE;
                ImageActivity imageActivity = (ImageActivity) this.target;
                Intrinsics.checkNotNullParameter(imageActivity, "this$0");
                // Starts the permission-checked save, then logs a "save_image" event with an empty
                // Bundle on every tap, once that call returns.
                imageActivity.checkStoragePermissionAndSave();
                FirebaseAnalytics.getInstance(imageActivity).logEvent("save_image", new Bundle());
                return;
            case 2:
                int i11 = FontSheetFragment.defaultValue;
                FontSheetFragment fontSheetFragment = (FontSheetFragment) this.target;
                Intrinsics.checkNotNullParameter(fontSheetFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(view, "it");
                // checkNotNullExpressionValue throws if the view is null; the tapped view is then
                // passed on as the pressed button.
                fontSheetFragment.onFontButtonClick(view);
                return;
            case 3:
                int i12 = TextSizeSheetFragment.defaultValue;
                TextSizeSheetFragment textSizeSheetFragment = (TextSizeSheetFragment) this.target;
                Intrinsics.checkNotNullParameter(textSizeSheetFragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(view, "it");
                // Same pattern as the font sheet, passing the tapped view to the size sheet.
                textSizeSheetFragment.onSizeButtonClick(view);
                return;
            case 4:
                int i13 = NoteEditorActivity.DEFAULT_VALUE;
                NoteEditorActivity noteEditorActivity = (NoteEditorActivity) this.target;
                Intrinsics.checkNotNullParameter(noteEditorActivity, "this$0");
                TextThemeSheetFragment textThemeSheetFragment = noteEditorActivity.themeSetting;
                // Returns early if the theme sheet is already added or a fragment tagged
                // "font-theme-sheet" is present, so repeated taps do not show a second sheet.
                if (textThemeSheetFragment.isAdded() || noteEditorActivity.getSupportFragmentManager().findFragmentByTag("font-theme-sheet") != null) {
                    return;
                }
                FragmentManager supportFragmentManager = noteEditorActivity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
                JournalViewModel journalViewModel = noteEditorActivity.viewModel;
                // viewModel must be initialised before the tap; otherwise the Kotlin helper throws
                // and no sheet is shown.
                if (journalViewModel != null) {
                    textThemeSheetFragment.showSheet(supportFragmentManager, journalViewModel);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                }
            case 5:
                int i14 = DownloadPromptDialog.INITIAL_VALUE;
                DownloadPromptDialog downloadPromptDialog = (DownloadPromptDialog) this.target;
                Intrinsics.checkNotNullParameter(downloadPromptDialog, "this$0");
                // If a listener is set, it gets the dialog's item and position; the dialog is
                // dismissed whether or not one is set.
                DownloadPromptDialog.Listener listener = downloadPromptDialog.listener;
                if (listener != null) {
                    listener.onSelection(downloadPromptDialog.item, downloadPromptDialog.position);
                }
                downloadPromptDialog.dismiss();
                return;
            case 6:
                int i15 = TapeNotificationDialog.DEFAULT_STYLE;
                TapeNotificationDialog tapeNotificationDialog = (TapeNotificationDialog) this.target;
                Intrinsics.checkNotNullParameter(tapeNotificationDialog, "this$0");
                SharedPreferences sharedPreferences = App.appPrefs;
                // Throws NullPointerException if App.appPrefs has not been set.
                Intrinsics.checkNotNull(sharedPreferences);
                // The value 30 is stored before the listener runs, so a listener reading this key
                // sees it. The listener also gets the tape and the dialog's selectedMinutes.
                sharedPreferences.edit().putInt("scheduledTapeNotifyBeforeDurationKey", 30).apply();
                TapeNotificationDialog.SettingListener settingListener = tapeNotificationDialog.listener;
                if (settingListener != null) {
                    settingListener.onSettingSelected(30, tapeNotificationDialog.tape, tapeNotificationDialog.selectedMinutes);
                }
                tapeNotificationDialog.dismiss();
                return;
            default:
                int i16 = TapePlayerActivity.INITIAL_INDEX;
                ((AlertDialog) this.target).dismiss();
                return;
        }
    }
}

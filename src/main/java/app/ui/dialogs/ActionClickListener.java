/*
 * Routes taps from several screens through one View.OnClickListener. The constructor stores an
 * integer type and two captured objects. onClick casts owner and argument to the classes that type
 * expects, then runs that screen's action. Cases 0 to 6 each match one caller, and any other type
 * falls to the default, which treats owner as a SettingsActivity and argument as a language
 * String. A type paired with objects of other classes fails with ClassCastException at the first
 * cast, so callers must keep the type and both objects in step.
 */
package app.ui.dialogs;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.TableUtils;

import app.language2.LanguageCache;

import journal.DateSetListener;
import journal.JournalDatePickerFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.torvitia.generic.Device;
import org.torvitia.lifeline.R;
import org.torvitia.lifeline.data.generated.JournalEntry;
import org.torvitia.lifeline.data.generated.MessagesOnthisday;
import org.torvitia.lifeline.ui.image.ImageActivity;
import org.torvitia.lifeline.ui.journal.JournalActivity;
import org.torvitia.lifeline.ui.journal.JournalEntryListRenderer;
import org.torvitia.lifeline.ui.journal.JournalViewModel;
import org.torvitia.lifeline.ui.journal.NoteEditorActivity;
import org.torvitia.lifeline.ui.main.MainActivity;
import org.torvitia.lifeline.ui.qotd.QotdActivity;
import org.torvitia.lifeline.ui.settings.SettingsActivity;
import org.torvitia.lifeline.ui.settings.SettingsViewModel;
import org.torvitia.lifeline.ui.textnotifications.TextNotificationActivity;

// Shared click listener; the type selects the handler, owner and argument are its captured values.
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Second captured value, whose class depends on type: an AlertDialog for types 0 and 1, a
     * JournalEntry for type 2, a TextView for type 4 and a language String for the default.
     */
    public final Object argument;
    public final Object owner;
    public final int type;

    public ActionClickListener(int type, Object owner, Object argument) {
        this.type = type;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ActivityHolder activityHolder = (ActivityHolder) this.owner;
                AlertDialog alertDialog = (AlertDialog) this.argument;
                // checkNotNullParameter throws NullPointerException on null, so a missing owner
                // fails here rather than deeper in the handler.
                Intrinsics.checkNotNullParameter(activityHolder, "this$0");
                // Finishes the activity and removes its whole task first, then dismisses the
                // dialog that held the button.
                activityHolder.activity.finishAndRemoveTask();
                alertDialog.dismiss();
                return;
            case 1:
                Function0 function0 = (Function0) this.owner;
                AlertDialog alertDialog2 = (AlertDialog) this.argument;
                int i10 = ImageActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(function0, "$callback");
                // Runs the stored callback before dismissing; if the callback throws, the dialog
                // is left open.
                function0.invoke();
                alertDialog2.dismiss();
                return;
            case 2:
                JournalEntryListRenderer renderer = (JournalEntryListRenderer) this.owner;
                JournalEntry entry = (JournalEntry) this.argument;
                Intrinsics.checkNotNullParameter(renderer, "this$0");
                Intrinsics.checkNotNullParameter(entry, "$entry");
                JournalEntryListRenderer.OnEntryClickListener entryClickListener = renderer.entryClickListener;
                // With no listener registered on the renderer, the tap is ignored.
                if (entryClickListener != null) {
                    Intrinsics.checkNotNullExpressionValue(view, "it");
                    entryClickListener.onEntryClick(view, entry);
                }
                return;
            case 3:
                JournalActivity journalActivity = (JournalActivity) this.owner;
                JournalViewModel journalViewModel = (JournalViewModel) this.argument;
                int i11 = JournalActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(journalActivity, "this$0");
                Intrinsics.checkNotNullParameter(journalViewModel, "$viewModel");
                // The sign-in callback holds the view model, so the entries are synced once the
                // user is signed in.
                journalActivity.getSsoInteractor().startLogin(journalActivity, new JournalActivity.RefreshEntriesAction(journalViewModel));
                return;
            case 4:
                NoteEditorActivity noteEditorActivity = (NoteEditorActivity) this.owner;
                TextView textView = (TextView) this.argument;
                int i12 = NoteEditorActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNullParameter(noteEditorActivity, "this$0");
                // A fresh picker is built on every click, and its DateSetListener holds both the
                // activity and the tapped text view.
                JournalDatePickerFragment datePicker = new JournalDatePickerFragment();
                datePicker.setDateSetListener(new DateSetListener(noteEditorActivity, textView));
                FragmentManager supportFragmentManager = noteEditorActivity.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
                JournalEntry noteEntry = noteEditorActivity.journalEntry;
                // journalEntry must be set before the click; if it is null, the Kotlin helper
                // throws and the picker is never shown.
                if (noteEntry == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("entry");
                    throw null;
                }
                datePicker.showForEntry(supportFragmentManager, noteEntry);
                return;
            case 5:
                MainActivity context = (MainActivity) this.owner;
                MainActivity mainActivity = (MainActivity) this.argument;
                int i13 = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(context, "$ctx");
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                // Plays the click animation on the tapped view, then opens
                // TextNotificationActivity with a fade transition. The first captured MainActivity
                // is the Intent's source, and the second starts the activity.
                view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.image_click));
                mainActivity.startActivity(new Intent(context, TextNotificationActivity.class));
                mainActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return;
            case 6:
                QotdActivity qotdActivity = (QotdActivity) this.owner;
                MessagesOnthisday onThisDay = (MessagesOnthisday) this.argument;
                int i14 = QotdActivity.DEFAULT_VALUE;
                // If TableUtils.isTableInstalled holds, openTable is called with the message's
                // product ID. Otherwise a dialog tagged "table-not-installed-dialog" is shown with
                // that ID. The exception is devices where Device.isHeroGeneric or
                // Device.isAgapaoGeneric holds, which get a long toast instead.
                if (TableUtils.isTableInstalled(qotdActivity)) {
                    TableUtils.openTable(qotdActivity, onThisDay.getProductID());
                } else if (!Device.isHeroGeneric() && !Device.isAgapaoGeneric()) {
                    qotdActivity.dialog.show(qotdActivity.getSupportFragmentManager(), "table-not-installed-dialog", onThisDay.getProductID());
                } else {
                    Toast.makeText(qotdActivity, qotdActivity.getString(R.string.table_not_installed), Toast.LENGTH_LONG).show();
                }
                return;
            default:
                // settingsViewModel is read before language is checked for null. The two
                // preference writes are separate edits, each applied asynchronously: one stores
                // the chosen language under "contentLanguage", the other sets
                // "automaticLanguageKey" to false.
                SettingsActivity settingsActivity = (SettingsActivity) this.owner;
                String language = (String) this.argument;
                SettingsViewModel settingsViewModel = settingsActivity.viewModel;
                Intrinsics.checkNotNullParameter(language, "language");
                LanguageCache languageCache = settingsViewModel.getLanguageManager();
                SharedPreferences preferences = languageCache.getPreferences();
                preferences.edit().putString("contentLanguage", language).apply();
                preferences.edit().putBoolean("automaticLanguageKey", false).apply();
                return;
        }
    }
}

/*
 * Reloads the note editor's entry for a date picked in the dialog, but only when that date differs
 * from the entry's date.
 */
package journal;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import org.torvitia.lifeline.data.generated.JournalEntry;
import org.torvitia.lifeline.ui.journal.NoteEditorActivity;

import kotlin.jvm.internal.Intrinsics;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final NoteEditorActivity activity;
    public final TextView dateView;

    public DateSetListener(NoteEditorActivity noteEditorActivity, TextView textView) {
        this.activity = noteEditorActivity;
        this.dateView = textView;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        TextView textView = dateView;
        int defaultValue = NoteEditorActivity.DEFAULT_VALUE;
        NoteEditorActivity noteEditorActivity = activity;
        Intrinsics.checkNotNullParameter(noteEditorActivity, "this$0");
        // The picker counts months from zero and the entry counts them from one, so picking March
        // gives 2, which is compared as 3. A reload happens only if the year, month or day
        // differs.
        JournalEntry entry = activity.journalEntry;
        if (entry == null) {
            Intrinsics.throwUninitializedPropertyAccessException("entry");
            throw null;
        } else if (year != entry.getYear() || month + 1 != activity.journalEntry.getMonth() || dayOfMonth != activity.journalEntry.getDay()) {
            // loadEntry gets the picker's zero-based month, with the arguments in month, year, day
            // order.
            activity.loadEntry(month, year, dayOfMonth, textView);
        }
    }
}

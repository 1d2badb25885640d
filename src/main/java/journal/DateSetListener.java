package journal;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.activity.t_2;

import kotlinx.coroutines.p0_2;

import org.torvitia.lifeline.data.generated.JournalEntry;
import org.torvitia.lifeline.ui.journal.NoteEditorActivity;

import tb.Intrinsics;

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
        Intrinsics.f(noteEditorActivity, "this$0");
        JournalEntry entry = activity.journalEntry;
        // With no entry loaded, this path never returns normally.
        if (entry == null) {
            Intrinsics.l("entry");
            throw null;
        } else if (year != entry.getYear() || month + 1 != activity.journalEntry.getMonth() || dayOfMonth != activity.journalEntry.getDay()) {
            t_2.y(activity, p0_2.b, null, new NoteEditorActivity.LoadEntryCoroutine(activity, year, month, dayOfMonth, textView, null), 2);
        }
    }
}

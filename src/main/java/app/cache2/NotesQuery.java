package app.cache2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import l1.b0_2;

import org.torvitia.lifeline.data.generated.JournalEntry;

/**
 * Runs the query for a user's notes each time the observed table changes.
 */
public final class NotesQuery implements Callable {
    public final b0_2 statement;

    public NotesQuery(JournalEntryDao owner, b0_2 statement) {

        this.owner = owner;
        this.statement = statement;
    }

    @Override
    public final Object call() throws Exception {
        // Each call opens a new cursor on the same statement; this works because the statement is
        // held for repeated runs and released only in finalize.
        Cursor cursor = owner.database.l(statement);

        ArrayList result;
        try {
            int indexDay = n1.b_2.a(cursor, "day");
            int indexMonth = n1.b_2.a(cursor, "month");
            int indexNote = n1.b_2.a(cursor, "note");
            int indexYear = n1.b_2.a(cursor, "year");
            int indexIsSynced = n1.b_2.a(cursor, "is_synced");
            int indexUserGuidHash = n1.b_2.a(cursor, "user_guid_hash");

            result = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                int day = cursor.getInt(indexDay);
                int month = cursor.getInt(indexMonth);
                String note = cursor.isNull(indexNote) ? null : cursor.getString(indexNote);
                int year = cursor.getInt(indexYear);
                boolean isSynced = cursor.getInt(indexIsSynced) != 0;
                String userHash = cursor.isNull(indexUserGuidHash) ? null : cursor.getString(indexUserGuidHash);

                result.add(new JournalEntry(day, month, note, year, isSynced, userHash));
            }
        } finally {
            // Only the cursor is closed here, because the statement must stay usable for the next
            // call.
            cursor.close();
        }

        return result;
    }

    @Override
    public final void finalize() {
        statement.i();
    }

    public final JournalEntryDao owner;
}

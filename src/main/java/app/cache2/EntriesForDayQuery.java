package app.cache2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import l1.b0_2;

import org.torvitia.lifeline.data.generated.JournalEntry;

/**
 * Runs the query for a user's notes on one day and month each time the observed table changes.
 */
public final class EntriesForDayQuery implements Callable {
    public final b0_2 statement;

    @Override
    public final Object call() throws Exception {
        // Each call gives a new list built from the current table contents, with the bound values
        // unchanged.
        Cursor cursor = owner.database.l(statement);

        ArrayList list;
        try {
            int dayIndex = n1.b_2.a(cursor, "day");
            int monthIndex = n1.b_2.a(cursor, "month");
            int noteIndex = n1.b_2.a(cursor, "note");
            int yearIndex = n1.b_2.a(cursor, "year");
            int isSyncedIndex = n1.b_2.a(cursor, "is_synced");
            int userGuidHashIndex = n1.b_2.a(cursor, "user_guid_hash");

            list = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                int day = cursor.getInt(dayIndex);
                int month = cursor.getInt(monthIndex);
                String note = cursor.isNull(noteIndex) ? null : cursor.getString(noteIndex);
                int year = cursor.getInt(yearIndex);
                boolean is_synced = cursor.getInt(isSyncedIndex) != 0;
                String user_guid_hash = cursor.isNull(userGuidHashIndex) ? null : cursor.getString(userGuidHashIndex);

                list.add(new JournalEntry(day, month, note, year, is_synced, user_guid_hash));
            }
        } finally {
            // Only the cursor is closed, because the statement has to survive for later calls.
            cursor.close();
        }

        return list;
    }

    @Override
    public final void finalize() {
        statement.i();
    }

    public EntriesForDayQuery(JournalEntryDao owner, b0_2 statement) {

        this.owner = owner;
        this.statement = statement;
    }

    public final JournalEntryDao owner;
}

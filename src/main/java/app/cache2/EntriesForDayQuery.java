/*
 * Reads the rows of a prepared JournalEntry query into a list of JournalEntry objects each time it
 * is called, through the owning DAO's database. JournalEntryDao.observeByMonthAndDay binds the
 * statement and hands this object to Room's invalidation tracker, which runs call again whenever
 * the JournalEntry table changes.
 */
package app.cache2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import org.torvitia.lifeline.data.generated.JournalEntry;

public final class EntriesForDayQuery implements Callable {
    /**
     * Bound once by the DAO and reused by every call, so it goes back to Room's query pool only in
     * finalize, never after a single run.
     */
    public final RoomSQLiteQuery statement;

    @Override
    public final Object call() throws Exception {
        Cursor cursor = owner.database.query(statement);

        ArrayList list;
        try {
            int dayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "day");
            int monthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "month");
            int noteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "note");
            int yearIndex = CursorUtil.getColumnIndexOrThrow(cursor, "year");
            int isSyncedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_synced");
            int userGuidHashIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_guid_hash");

            // Sized from the row count so the list does not grow while filling; a query with no
            // matching rows gives an empty list, never null.
            list = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                int day = cursor.getInt(dayIndex);
                int month = cursor.getInt(monthIndex);
                String note = cursor.isNull(noteIndex) ? null : cursor.getString(noteIndex);
                int year = cursor.getInt(yearIndex);
                // The flag is stored as an integer, so 0 reads as false and any other value as
                // true.
                boolean is_synced = cursor.getInt(isSyncedIndex) != 0;
                String user_guid_hash = cursor.isNull(userGuidHashIndex) ? null : cursor.getString(userGuidHashIndex);

                list.add(new JournalEntry(day, month, note, year, is_synced, user_guid_hash));
            }
        } finally {
            cursor.close();
        }

        return list;
    }

    @Override
    public final void finalize() {
        statement.release();
    }

    public EntriesForDayQuery(JournalEntryDao owner, RoomSQLiteQuery statement) {

        this.owner = owner;
        this.statement = statement;
    }

    public final JournalEntryDao owner;
}

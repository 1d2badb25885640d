/*
 * Runs the note-list query built by JournalEntryDao.observeByKey and maps every row to a
 * JournalEntry. Room's invalidation tracker calls it each time the JournalEntry table changes,
 * going through the owning DAO's database.
 */
package app.cache2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import org.torvitia.lifeline.data.generated.JournalEntry;

public final class NotesQuery implements Callable {
    /**
     * Bound once by the DAO and reused by each call; it is released in finalize rather than after
     * a query.
     */
    public final RoomSQLiteQuery statement;

    public NotesQuery(JournalEntryDao owner, RoomSQLiteQuery statement) {

        this.owner = owner;
        this.statement = statement;
    }

    @Override
    public final Object call() throws Exception {
        // The finally below does not release the statement, unlike the DAO's one-shot reads,
        // because the next call needs the same bound statement.
        Cursor cursor = owner.database.query(statement);

        ArrayList result;
        try {
            int indexDay = CursorUtil.getColumnIndexOrThrow(cursor, "day");
            int indexMonth = CursorUtil.getColumnIndexOrThrow(cursor, "month");
            int indexNote = CursorUtil.getColumnIndexOrThrow(cursor, "note");
            int indexYear = CursorUtil.getColumnIndexOrThrow(cursor, "year");
            int indexIsSynced = CursorUtil.getColumnIndexOrThrow(cursor, "is_synced");
            int indexUserGuidHash = CursorUtil.getColumnIndexOrThrow(cursor, "user_guid_hash");

            // Capacity is taken from the row count, and no rows gives an empty list.
            result = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                int day = cursor.getInt(indexDay);
                int month = cursor.getInt(indexMonth);
                String note = cursor.isNull(indexNote) ? null : cursor.getString(indexNote);
                int year = cursor.getInt(indexYear);
                // Stored as an integer; any nonzero value reads as true.
                boolean isSynced = cursor.getInt(indexIsSynced) != 0;
                String userHash = cursor.isNull(indexUserGuidHash) ? null : cursor.getString(indexUserGuidHash);

                result.add(new JournalEntry(day, month, note, year, isSynced, userHash));
            }
        } finally {
            cursor.close();
        }

        return result;
    }

    @Override
    public final void finalize() {
        statement.release();
    }

    public final JournalEntryDao owner;
}

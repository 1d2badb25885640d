/*
 * Implements JournalDao over Room. The one-shot reads run a query, copy every row into a
 * JournalEntry and return the statement to Room's pool, while the observe methods bind a statement
 * and give it to a Callable that the invalidation tracker reruns whenever the JournalEntry table
 * changes. Writes go through three adapters that the constructor builds on the same database.
 * insert behaves as an upsert: insertIgnoring tries an INSERT OR IGNORE, and only when that
 * reports -1 does insertEntry run the UPDATE keyed on day, month, year and user hash.
 */
package app.cache2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import org.torvitia.lifeline.data.generated.JournalEntry;

import kotlin.jvm.internal.Intrinsics;

public final class JournalEntryDao implements JournalDao {

    public final RoomDatabase database;
    public final JournalEntryInsertionAdapter insertionAdapter;
    public final JournalEntryUpdateAdapter updateAdapter;
    public final JournalEntryDeleteAdapter deleteAdapter;

    public JournalEntryDao(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new JournalEntryInsertionAdapter(database);
        this.updateAdapter = new JournalEntryUpdateAdapter(database);
        this.deleteAdapter = new JournalEntryDeleteAdapter(database);
    }

    @Override
    public final void insertAll(List<JournalEntry> entries) {
        // One transaction wraps the whole loop, so the entries are written together; if any insert
        // throws, endTransaction runs without setTransactionSuccessful and the whole batch rolls
        // back.
        database.beginTransaction();

        try {
            Intrinsics.checkNotNullParameter(entries, "entries");
            for (JournalEntry entry : entries) {
                Objects.toString(entry);
                insert(entry);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final ArrayList getAll() {
        // Selects the rows not yet synced, for every user; the query has no placeholders, hence
        // the 0.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM JournalEntry WHERE is_synced = 0", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(statement);

        ArrayList list;
        try {
            // Columns are found by name, so the column order of SELECT * does not matter; a
            // missing column throws instead of reading the wrong field.
            int indexDay = CursorUtil.getColumnIndexOrThrow(cursor, "day");
            int indexMonth = CursorUtil.getColumnIndexOrThrow(cursor, "month");
            int indexNote = CursorUtil.getColumnIndexOrThrow(cursor, "note");
            int indexYear = CursorUtil.getColumnIndexOrThrow(cursor, "year");
            int indexIsSynced = CursorUtil.getColumnIndexOrThrow(cursor, "is_synced");
            int indexUserGuidHash = CursorUtil.getColumnIndexOrThrow(cursor, "user_guid_hash");

            list = new ArrayList(cursor.getCount());

            while (cursor.moveToNext()) {
                int day = cursor.getInt(indexDay);
                int month = cursor.getInt(indexMonth);
                String note;
                // A NULL note stays null rather than turning into an empty string.
                if (cursor.isNull(indexNote)) {
                    note = null;
                } else {
                    note = cursor.getString(indexNote);
                }

                int year = cursor.getInt(indexYear);
                boolean is_synced = cursor.getInt(indexIsSynced) != 0;
                String userHash;
                if (cursor.isNull(indexUserGuidHash)) {
                    userHash = null;
                } else {
                    userHash = cursor.getString(indexUserGuidHash);
                }

                list.add(new JournalEntry(day, month, note, year, is_synced, userHash));
            }
        } finally {
            // Both steps run even if reading fails; after release the statement belongs to Room's
            // pool again and must not be touched.
            cursor.close();
            statement.release();
        }

        return list;
    }

    @Override
    public final void insert(JournalEntry entry) {
        database.beginTransaction();

        try {
            Intrinsics.checkNotNullParameter(entry, "entry");
            // -1 means INSERT OR IGNORE skipped the row because it conflicted with an existing
            // one. In that case the UPDATE that matches day, month, year and user_guid_hash writes
            // the new note and is_synced onto the stored row.
            if (insertIgnoring(entry) == -1L) {
                insertEntry(entry);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void deleteAll() {
        database.assertNotSuspendingTransaction();
        // The adapter hands out one shared compiled statement; releasing it in finally lets later
        // calls acquire it again even after a failure.
        SupportSQLiteStatement deleteStatement = deleteAdapter.acquire();
        database.beginTransaction();

        try {
            // There is no WHERE clause, so this removes every JournalEntry row for all users.
            deleteStatement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAdapter.release(deleteStatement);
        }
    }

    @Override
    public final JournalEntry createEntry(int year, int month, String userGuid, int day) {
        // The four placeholders take the user hash, year, month and day, in that order.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM JournalEntry WHERE user_guid_hash = ? AND year = ? AND month = ? AND day = ?", 4);
        statement.bindString(1, userGuid);
        statement.bindLong(2, year);
        statement.bindLong(3, month);
        statement.bindLong(4, day);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(statement);

        JournalEntry result;
        try {
            int indexDay = CursorUtil.getColumnIndexOrThrow(cursor, "day");
            int indexMonth = CursorUtil.getColumnIndexOrThrow(cursor, "month");
            int indexNote = CursorUtil.getColumnIndexOrThrow(cursor, "note");
            int indexYear = CursorUtil.getColumnIndexOrThrow(cursor, "year");
            int indexIsSynced = CursorUtil.getColumnIndexOrThrow(cursor, "is_synced");
            int indexUserGuidHash = CursorUtil.getColumnIndexOrThrow(cursor, "user_guid_hash");

            JournalEntry entry = null;
            // Only the first row is read; when nothing matches, the method returns null.
            if (cursor.moveToFirst()) {
                int d = cursor.getInt(indexDay);
                int m = cursor.getInt(indexMonth);
                String note = cursor.isNull(indexNote) ? null : cursor.getString(indexNote);
                int y = cursor.getInt(indexYear);
                boolean isSynced = cursor.getInt(indexIsSynced) != 0;
                String userHash = cursor.isNull(indexUserGuidHash) ? null : cursor.getString(indexUserGuidHash);

                entry = new JournalEntry(d, m, note, y, isSynced, userHash);
            }
            result = entry;
        } finally {
            cursor.close();
            statement.release();
        }

        return result;
    }

    @Override
    public final LiveData observeByKeys(String userGuidHash, String searchQuery) {
        // note != '' drops empty notes and also NULL ones, since a comparison with NULL is never
        // true. The pattern wraps the search text in wildcards, so 'rain' matches any note that
        // contains it. Rows come newest date first.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM JournalEntry WHERE user_guid_hash = ? AND note != '' AND note LIKE '%' || ? || '%' ORDER BY year DESC, month DESC, day DESC", 2);

        statement.bindString(1, userGuidHash);
        // Binding NULL makes the concatenated pattern NULL, so LIKE is never true and the LiveData
        // delivers an empty list.
        if (searchQuery == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, searchQuery);
        }

        // The statement is not released here, because SearchNotesQuery reuses it on every rerun
        // and releases it in its finalize.
        return database.getInvalidationTracker().createLiveData(new String[]{"JournalEntry"}, new SearchNotesQuery(this, statement));
    }

    @Override
    public final LiveData observeByMonthAndDay(int month, int day, String userGuidHash) {
        // Matches one month and day across all years; month 3 with day 5 returns the entries for
        // that day in every year, the latest year first.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM JournalEntry WHERE user_guid_hash = ? AND note != '' AND month = ? AND day = ? ORDER BY year DESC, month DESC, day DESC", 3);
        statement.bindString(1, userGuidHash);
        statement.bindLong(2, month);
        statement.bindLong(3, day);
        return database.getInvalidationTracker().createLiveData(new String[]{"JournalEntry"}, new EntriesForDayQuery(this, statement));
    }

    @Override
    public final LiveData observeByKey(String userGuidHash) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM JournalEntry WHERE note != '' AND user_guid_hash = ? ORDER BY year DESC, month DESC, day DESC", 1);
        statement.bindString(1, userGuidHash);
        return database.getInvalidationTracker().createLiveData(new String[]{"JournalEntry"}, new NotesQuery(this, statement));
    }

    @Override
    public final ArrayList getByKey(String userGuidHash) {
        // Same as getAll, but limited to the unsynced rows of a single user.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM JournalEntry WHERE is_synced = 0 AND user_guid_hash = ?", 1);
        statement.bindString(1, userGuidHash);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(statement);

        ArrayList result;
        try {
            int indexDay = CursorUtil.getColumnIndexOrThrow(cursor, "day");
            int indexMonth = CursorUtil.getColumnIndexOrThrow(cursor, "month");
            int indexNote = CursorUtil.getColumnIndexOrThrow(cursor, "note");
            int indexYear = CursorUtil.getColumnIndexOrThrow(cursor, "year");
            int indexIsSynced = CursorUtil.getColumnIndexOrThrow(cursor, "is_synced");
            int indexUserGuidHash = CursorUtil.getColumnIndexOrThrow(cursor, "user_guid_hash");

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
            cursor.close();
            statement.release();
        }

        return result;
    }

    /**
     * Returns the new row id, or -1 when the INSERT OR IGNORE left the table unchanged; insert
     * depends on that -1.
     */
    public final long insertIgnoring(JournalEntry entry) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();

        long rowId;
        try {
            rowId = insertionAdapter.insertAndReturnId(entry);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return rowId;
    }

    /**
     * Runs the UPDATE OR IGNORE adapter, which rewrites the row matching this entry's day, month,
     * year and user_guid_hash; if no row matches, nothing changes.
     */
    public final void insertEntry(JournalEntry entry) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();

        try {
            updateAdapter.handle(entry);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}

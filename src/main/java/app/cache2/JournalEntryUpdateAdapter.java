/*
 * Binds a JournalEntry to an UPDATE OR IGNORE that overwrites all six columns of the row with the
 * same day, month, year and user_guid_hash; JournalEntryDao.insertEntry runs it after an insert
 * was ignored.
 */
package app.cache2;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import org.torvitia.lifeline.data.generated.JournalEntry;

public final class JournalEntryUpdateAdapter extends EntityDeletionOrUpdateAdapter {

    public JournalEntryUpdateAdapter(RoomDatabase database) {
        super(database);
    }

    /**
     * Create query.
     *
     * @return SQL query.
     */
    @Override
    public final String createQuery() {
        // OR IGNORE skips the update instead of failing when the new values would break a
        // constraint.
        return "UPDATE OR IGNORE `JournalEntry` SET `day` = ?,`month` = ?,`note` = ?,`year` = ?,`is_synced` = ?,`user_guid_hash` = ? WHERE `day` = ? AND `month` = ? AND `year` = ? AND `user_guid_hash` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        JournalEntry entity = (JournalEntry) value;
        statement.bindLong(1, entity.getDay());
        statement.bindLong(2, entity.getMonth());
        if (entity.getNote() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.getNote());
        }

        statement.bindLong(4, entity.getYear());
        statement.bindLong(5, (long)(entity.is_synced() ? 1 : 0));
        if (entity.getUser_guid_hash() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, entity.getUser_guid_hash());
        }

        // Placeholders 7 to 10 repeat the key fields for the WHERE clause, so one entry both picks
        // its row and supplies the new values; an entry with day 5 and month 3 updates only the
        // row holding those same key values.
        statement.bindLong(7, entity.getDay());
        statement.bindLong(8, entity.getMonth());
        statement.bindLong(9, entity.getYear());
        // A null hash binds NULL, and user_guid_hash = NULL is never true in SQL, so such an entry
        // updates no row.
        if (entity.getUser_guid_hash() == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, entity.getUser_guid_hash());
        }

    }

}

/*
 * Turns a JournalEntry into one INSERT OR IGNORE row; JournalEntryDao.insertIgnoring runs it and
 * treats a returned -1 as an existing row.
 */
package app.cache2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import org.torvitia.lifeline.data.generated.JournalEntry;

public final class JournalEntryInsertionAdapter extends EntityInsertionAdapter {
    public JournalEntryInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    /**
     * Create query.
     *
     * @return SQL query.
     */
    @Override
    public final String createQuery() {
        // OR IGNORE turns a conflicting insert into a no-op instead of an error, which lets the
        // DAO fall back to an update.
        return "INSERT OR IGNORE INTO `JournalEntry` (`day`,`month`,`note`,`year`,`is_synced`,`user_guid_hash`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        JournalEntry entity = (JournalEntry) value;
        // Placeholders are 1-based and follow the column list above; a null note or user hash
        // binds SQL NULL, and is_synced is written as 1 or 0.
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

    }

}

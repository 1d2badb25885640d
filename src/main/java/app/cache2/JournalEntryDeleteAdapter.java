/*
 * Supplies the shared statement that JournalEntryDao.deleteAll runs to empty the JournalEntry
 * table for every user.
 */
package app.cache2;

import androidx.room.SharedSQLiteStatement;
import androidx.room.RoomDatabase;

public final class JournalEntryDeleteAdapter extends SharedSQLiteStatement {
    public JournalEntryDeleteAdapter(RoomDatabase database) {

        super(database);

    }

    /**
     * Create query.
     *
     * @return SQL query.
     */
    @Override
    public final String createQuery() {
        return "DELETE FROM JournalEntry";
    }
}

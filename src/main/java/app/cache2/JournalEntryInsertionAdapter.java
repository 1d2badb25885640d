package app.cache2;

import l1.m_2;
import l1.z;
import q1.f_2;

import org.torvitia.lifeline.data.generated.JournalEntry;

/**
 * Inserts JournalEntry rows and leaves existing rows in place when a conflict occurs.
 */
public final class JournalEntryInsertionAdapter extends m_2 {
    public JournalEntryInsertionAdapter(z database) {
        super(database);
    }

    /**
     * Create query.
     *
     * @return SQL query.
     */
    @Override
    public final String b() {
        // OR IGNORE lets insertIgnoring return -1 on a conflict without throwing, and
        // JournalEntryDao.insert depends on that to choose the update path.
        return "INSERT OR IGNORE INTO `JournalEntry` (`day`,`month`,`note`,`year`,`is_synced`,`user_guid_hash`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final void d(f_2 statement, Object value) {
        JournalEntry entity = (JournalEntry) value;
        statement.j0(1, entity.getDay());
        statement.j0(2, entity.getMonth());
        // A null note or a null user hash is bound as SQL NULL.
        if (entity.getNote() == null) {
            statement.T0(3);
        } else {
            statement.b(3, entity.getNote());
        }

        statement.j0(4, entity.getYear());
        // The boolean is stored as 1 or 0.
        statement.j0(5, (long)(entity.is_synced() ? 1 : 0));
        if (entity.getUser_guid_hash() == null) {
            statement.T0(6);
        } else {
            statement.b(6, entity.getUser_guid_hash());
        }

    }

}

package app.cache2;

import l1.l_2;
import l1.z;
import q1.f_2;

import org.torvitia.lifeline.data.generated.JournalEntry;

/**
 * Updates a JournalEntry row found by its date and user hash.
 */
public final class JournalEntryUpdateAdapter extends l_2 {

    public JournalEntryUpdateAdapter(z database) {
        super(database);
    }

    /**
     * Create query.
     *
     * @return SQL query.
     */
    @Override
    public final String b() {
        // The WHERE clause uses day, month, year and user_guid_hash as the key. OR IGNORE skips an
        // update that would break a constraint, and no error is raised.
        return "UPDATE OR IGNORE `JournalEntry` SET `day` = ?,`month` = ?,`note` = ?,`year` = ?,`is_synced` = ?,`user_guid_hash` = ? WHERE `day` = ? AND `month` = ? AND `year` = ? AND `user_guid_hash` = ?";
    }

    @Override
    public final void d(f_2 statement, Object value) {
        JournalEntry entity = (JournalEntry) value;
        statement.j0(1, entity.getDay());
        statement.j0(2, entity.getMonth());
        if (entity.getNote() == null) {
            statement.T0(3);
        } else {
            statement.b(3, entity.getNote());
        }

        statement.j0(4, entity.getYear());
        statement.j0(5, (long)(entity.is_synced() ? 1 : 0));
        if (entity.getUser_guid_hash() == null) {
            statement.T0(6);
        } else {
            statement.b(6, entity.getUser_guid_hash());
        }

        // Parameters 7 to 10 repeat the entity's own key values, so the row matched is the one
        // whose key the entity already holds.
        statement.j0(7, entity.getDay());
        statement.j0(8, entity.getMonth());
        statement.j0(9, entity.getYear());
        // With a null hash, "user_guid_hash = NULL" is never true, so rows whose hash is null are
        // never updated.
        if (entity.getUser_guid_hash() == null) {
            statement.T0(10);
        } else {
            statement.b(10, entity.getUser_guid_hash());
        }

    }

}

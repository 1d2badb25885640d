package app.cache2;

import l1.f0_2;
import l1.z;

/**
 * Removes every row from JournalEntry.
 */
public final class JournalEntryDeleteAdapter extends f0_2 {
    public JournalEntryDeleteAdapter(z database) {

        super(database);

    }

    /**
     * Create query.
     *
     * @return SQL query.
     */
    @Override
    public final String b() {
        return "DELETE FROM JournalEntry";
    }
}

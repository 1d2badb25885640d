package app.cache2;

import l1.m_2;
import l1.z;
import q1.f_2;

import org.torvitia.lifeline.data.CountHolder;

/**
 * Writes a CountHolder as a CollectionResumePoint row.
 */
public final class ResumePointInsertionAdapter extends m_2 {
    public ResumePointInsertionAdapter(z database) {
        super(database);
    }

    @Override
    public final String b() {
        // INSERT OR REPLACE overwrites a row whose key already exists, so saving twice keeps only
        // the latest values.
        return "INSERT OR REPLACE INTO `CollectionResumePoint` (`collectionPageId`,`childResumePosition`,`childPageId`) VALUES (?,?,?)";
    }

    @Override
    public final void d(f_2 statement, Object value) {
        CountHolder entity = (CountHolder) value;
        // The binding order follows the column list: total, then succeeded, then failed.
        statement.j0(1, entity.total);
        statement.j0(2, entity.succeeded);
        statement.j0(3, entity.failed);
    }
}

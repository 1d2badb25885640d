/*
 * Binds a CountHolder's total, succeeded and failed to collectionPageId, childResumePosition and
 * childPageId for ResumePointDao.save.
 */
package app.cache2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import org.torvitia.lifeline.data.CountHolder;

public final class ResumePointInsertionAdapter extends EntityInsertionAdapter {
    public ResumePointInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // OR REPLACE deletes a conflicting row and writes the new one, so saving again overwrites
        // the stored values.
        return "INSERT OR REPLACE INTO `CollectionResumePoint` (`collectionPageId`,`childResumePosition`,`childPageId`) VALUES (?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        CountHolder entity = (CountHolder) value;
        statement.bindLong(1, entity.total);
        statement.bindLong(2, entity.succeeded);
        statement.bindLong(3, entity.failed);
    }
}

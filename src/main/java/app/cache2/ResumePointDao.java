/*
 * Saves and loads rows of the CollectionResumePoint table through CountHolder objects. save writes
 * through ResumePointInsertionAdapter inside a transaction, and loadById reads the row for one
 * collectionPageId. The CountHolder fields total, succeeded and failed carry the columns
 * collectionPageId, childResumePosition and childPageId, in both directions.
 */
package app.cache2;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.RoomDatabase;

import org.torvitia.lifeline.data.CountHolder;

public final class ResumePointDao implements EntryStore {
    public final RoomDatabase database;
    public final ResumePointInsertionAdapter insertionAdapter;

    public ResumePointDao(RoomDatabase database) {

        this.database = database;
        this.insertionAdapter = new ResumePointInsertionAdapter(database);
    }

    @Override
    public final void save(CountHolder entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The adapter's INSERT OR REPLACE replaces a row that conflicts on a unique key
            // instead of failing.
            insertionAdapter.insert(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final CountHolder loadById(int id) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM CollectionResumePoint WHERE collectionPageId = ?", 1);
        _statement.bindLong(1, id);
        database.assertNotSuspendingTransaction();
        Cursor _cursor = database.query(_statement);

        CountHolder cursorIndexOfId;
        try {
            int _cursorIndexOfCollectionPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "collectionPageId");
            int _cursorIndexOfChildResumePosition = CursorUtil.getColumnIndexOrThrow(_cursor, "childResumePosition");
            int _cursorIndexOfChildPageId = CursorUtil.getColumnIndexOrThrow(_cursor, "childPageId");

            // Only the first row is read; with no match the method returns null instead of an
            // empty holder.
            if (_cursor.moveToFirst()) {
                cursorIndexOfId = new CountHolder();
                // This pairs columns and fields the same way as the adapter's bind, so a saved
                // holder loads back with equal values.
                cursorIndexOfId.total = _cursor.getInt(_cursorIndexOfCollectionPageId);
                cursorIndexOfId.succeeded = _cursor.getInt(_cursorIndexOfChildResumePosition);
                cursorIndexOfId.failed = _cursor.getInt(_cursorIndexOfChildPageId);
            } else {
                cursorIndexOfId = null;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return cursorIndexOfId;
    }
}

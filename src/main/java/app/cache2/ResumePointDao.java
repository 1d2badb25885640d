package app.cache2;

import android.database.Cursor;

import l1.b0_2;
import l1.z;

import org.torvitia.lifeline.data.CountHolder;

/**
 * Stores one resume point for each collection page and reads it back by that page id.
 */
public final class ResumePointDao implements EntryStore {
    public final z database;
    public final ResumePointInsertionAdapter insertionAdapter;

    public ResumePointDao(z database) {

        this.database = database;
        this.insertionAdapter = new ResumePointInsertionAdapter(database);
    }

    @Override
    public final void save(CountHolder entity) {
        database.b();
        // The insert runs inside a transaction, and it is rolled back unless m marks it successful
        // before i ends it.
        database.c();
        try {
            insertionAdapter.e(entity);
            database.m();
        } finally {
            database.i();
        }
    }

    @Override
    public final CountHolder loadById(int id) {
        // collectionPageId is the lookup key; the query yields no row or one row, and only the
        // first is read.
        b0_2 _statement = b0_2.a(1, "SELECT * FROM CollectionResumePoint WHERE collectionPageId = ?");
        _statement.j0(1, id);
        database.b();
        Cursor _cursor = database.l(_statement);

        CountHolder cursorIndexOfId;
        try {
            int _cursorIndexOfCollectionPageId = n1.b_2.a(_cursor, "collectionPageId");
            int _cursorIndexOfChildResumePosition = n1.b_2.a(_cursor, "childResumePosition");
            int _cursorIndexOfChildPageId = n1.b_2.a(_cursor, "childPageId");

            if (_cursor.moveToFirst()) {
                cursorIndexOfId = new CountHolder();
                // Columns map to CountHolder fields by position: collectionPageId goes to total,
                // childResumePosition to succeeded, childPageId to failed.
                cursorIndexOfId.total = _cursor.getInt(_cursorIndexOfCollectionPageId);
                cursorIndexOfId.succeeded = _cursor.getInt(_cursorIndexOfChildResumePosition);
                cursorIndexOfId.failed = _cursor.getInt(_cursorIndexOfChildPageId);
            } else {
                // A missing row gives null instead of an exception, so callers must check for
                // null.
                cursorIndexOfId = null;
            }
        } finally {
            // The statement is released after the cursor closes, even when reading throws.
            _cursor.close();
            _statement.i();
        }

        return cursorIndexOfId;
    }
}

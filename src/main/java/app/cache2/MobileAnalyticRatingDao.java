/*
 * Stores and reads MobileAnalyticRating rows through Room. insert and insertAll write through an
 * INSERT OR REPLACE adapter inside a transaction. findByKey loads one row by page id and language.
 * getAll lists the rows that are not yet sent and have a non-negative rating. updateStatus runs
 * the shared UPDATE statement, which marks matching rows as shown and sets their rating to -1.
 * That drops them out of getAll's `rating >= 0` filter, so the two methods together decide which
 * ratings are still pending.
 */
package app.cache2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;

import org.torvitia.lifeline.data.generated.MobileAnalyticRating;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class MobileAnalyticRatingDao implements RatingDao {
    /**
     * One database handle serves all of the adapters, and every method begins and ends its
     * transactions on it.
     */
    public final RoomDatabase database;
    /**
     * Built once in the constructor. Its statement is INSERT OR REPLACE, so a row that clashes
     * with a stored key is overwritten and never rejected.
     */
    public final MobileAnalyticRatingInsertionAdapter insertionAdapter;
    public final MobileAnalyticRatingUpdateAdapter updateAdapter;
    /**
     * Holds the shared UPDATE statement. updateStatus acquires it and releases it back on every
     * call, so the compiled statement is reused and not rebuilt each time.
     */
    public final MobileAnalyticRatingShownUpdate shownUpdate;

    /**
     * All three adapters are built over the same database, so their statements run inside whatever
     * transaction that database has open.
     */
    public MobileAnalyticRatingDao(RoomDatabase db) {
        this.database = db;
        this.insertionAdapter = new MobileAnalyticRatingInsertionAdapter(db);
        this.updateAdapter = new MobileAnalyticRatingUpdateAdapter(db);
        this.shownUpdate = new MobileAnalyticRatingShownUpdate(db);
    }

    @Override
    public void insert(MobileAnalyticRating item) {
        // Room's check that this blocking call is not made from inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(item);
            // The transaction is marked successful only after the insert returns. If the insert
            // throws, this line is skipped and endTransaction rolls the write back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public MobileAnalyticRating findByKey(int masterPageId, String languageIso) {
        MobileAnalyticRating object;
        // acquire takes the two-argument query object from Room's pool. The finally block returns
        // it, so it must not be used after this method ends.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM MobileAnalyticRating WHERE masterPageid = ? AND languageIso = ?", 2);
        _statement.bindLong(1, masterPageId);
        // A null language binds NULL. In SQL, `languageIso = NULL` is never true, so a null
        // language always yields a null result.
        if (languageIso == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, languageIso);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = this.database.query(_statement);
        try {
            // Column positions are looked up by name, not assumed. A table lacking any of these
            // columns makes the call throw before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int contentratingidIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "contentratingid");
            int batchGuidIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "batchGuid");
            int masterPageidIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "masterPageid");
            int languageIsoIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "languageIso");
            int ratingIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
            int commentIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
            int utcActiondateIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "utcActiondate");
            int utcOffsetIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "utcOffset");
            int hasBeenSentIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBeenSent");
            int hasBeenShownIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBeenShown");
            // null is the answer when no row matches.
            object = null;
            // Only the first matching row is mapped. If several rows share the same page id and
            // language, the rest are ignored.
            if (_cursor.moveToFirst()) {
                object = new MobileAnalyticRating();
                // Nullable columns become null fields instead of 0 or an empty string, so callers
                // can tell a missing value from a stored zero.
                object.setId(_cursor.isNull(idIndex) ? null : Integer.valueOf(_cursor.getInt(idIndex)));
                object.setContentratingid(_cursor.isNull(contentratingidIndex) ? null : Integer.valueOf(_cursor.getInt(contentratingidIndex)));
                object.setBatchGuid(_cursor.isNull(batchGuidIndex) ? null : _cursor.getString(batchGuidIndex));
                object.setMasterPageid(_cursor.isNull(masterPageidIndex) ? null : Integer.valueOf(_cursor.getInt(masterPageidIndex)));
                object.setLanguageIso(_cursor.isNull(languageIsoIndex) ? null : _cursor.getString(languageIsoIndex));
                object.setRating(_cursor.isNull(ratingIndex) ? null : Integer.valueOf(_cursor.getInt(ratingIndex)));
                object.setComment(_cursor.isNull(commentIndex) ? null : _cursor.getString(commentIndex));
                object.setUtcActiondate(_cursor.isNull(utcActiondateIndex) ? null : _cursor.getString(utcActiondateIndex));
                object.setUtcOffset(_cursor.isNull(utcOffsetIndex) ? null : Integer.valueOf(_cursor.getInt(utcOffsetIndex)));
                // The shown flag is any non-zero integer. A stored 1 gives true and a stored 0
                // gives false, the same rule as the sent flag above.
                boolean shown = true;
                object.setHasBeenSent(_cursor.getInt(hasBeenSentIndex) != 0);
                if (_cursor.getInt(hasBeenShownIndex) == 0) {
                    shown = false;
                }
                object.setHasBeenShown(shown);
            }
            return object;
        } finally {
            // The cursor is closed before the query is returned to the pool, and both happen even
            // when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ArrayList getAll() {
        // Only unsent rows with a rating of zero or more are returned. Rows updateStatus has set
        // to -1 are left out, and so are rows whose rating is NULL, because `NULL >= 0` is not
        // true.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM MobileAnalyticRating WHERE hasBeenSent = 0 AND rating >= 0", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = this.database.query(_statement);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int contentratingidIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "contentratingid");
            int batchGuidIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "batchGuid");
            int masterPageidIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "masterPageid");
            int languageIsoIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "languageIso");
            int ratingIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
            int commentIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
            int utcActiondateIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "utcActiondate");
            int utcOffsetIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "utcOffset");
            int hasBeenSentIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBeenSent");
            int hasBeenShownIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBeenShown");
            // The list is sized to the row count, and an empty match gives an empty list, never
            // null.
            ArrayList result = new ArrayList(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row exactly once.
            while (_cursor.moveToNext()) {
                MobileAnalyticRating item = new MobileAnalyticRating();
                item.setId(_cursor.isNull(idIndex) ? null : Integer.valueOf(_cursor.getInt(idIndex)));
                item.setContentratingid(_cursor.isNull(contentratingidIndex) ? null : Integer.valueOf(_cursor.getInt(contentratingidIndex)));
                item.setBatchGuid(_cursor.isNull(batchGuidIndex) ? null : _cursor.getString(batchGuidIndex));
                item.setMasterPageid(_cursor.isNull(masterPageidIndex) ? null : Integer.valueOf(_cursor.getInt(masterPageidIndex)));
                item.setLanguageIso(_cursor.isNull(languageIsoIndex) ? null : _cursor.getString(languageIsoIndex));
                item.setRating(_cursor.isNull(ratingIndex) ? null : Integer.valueOf(_cursor.getInt(ratingIndex)));
                item.setComment(_cursor.isNull(commentIndex) ? null : _cursor.getString(commentIndex));
                item.setUtcActiondate(_cursor.isNull(utcActiondateIndex) ? null : _cursor.getString(utcActiondateIndex));
                item.setUtcOffset(_cursor.isNull(utcOffsetIndex) ? null : Integer.valueOf(_cursor.getInt(utcOffsetIndex)));
                item.setHasBeenSent(_cursor.getInt(hasBeenSentIndex) != 0);
                item.setHasBeenShown(_cursor.getInt(hasBeenShownIndex) != 0);
                result.add(item);
            }
            return result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updateStatus(int masterPageId, String languageIso) {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired before binding. Parameter 1 sets hasBeenShown, and
        // parameters 2 and 3 fill the WHERE on page id and language.
        SupportSQLiteStatement _stmt = this.shownUpdate.acquire();
        _stmt.bindLong(1, (long) 1);
        _stmt.bindLong(2, (long) masterPageId);
        // The language is bound with bindString and has no NULL branch as findByKey does, so this
        // method expects a non-null language.
        _stmt.bindString(3, languageIso);
        this.database.beginTransaction();
        try {
            // Every matching row is updated, not just one. The count of changed rows is not used.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The statement is released only after the transaction ends, so it goes back for reuse
            // in every case, including a failed update.
            this.shownUpdate.release(_stmt);
        }
    }

    @Override
    public void insertAll(List<MobileAnalyticRating> ratings) {
        // The whole list is written in one transaction. If any row fails, none of the list stays
        // in the table.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // New ratings are added; a rating whose id is stored replaces its row.
            this.insertionAdapter.insert(ratings);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}

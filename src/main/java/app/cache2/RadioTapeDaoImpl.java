/*
 * Reads and writes RadioTape rows through Room. Both reads use the same query, fixed to language
 * "ENG" and ordered by order_id. observeAll wraps it in a Flow that reruns it through
 * RadioTapeQuery whenever the RadioTape table changes, while getAll runs it once.
 * deleteByUtcStartTimes builds a statement sized to its list. upsertAll tries an INSERT OR IGNORE
 * for each tape and falls back to an UPDATE keyed on language and start time. insert and update
 * each open their own transaction, so inside upsertAll and insertMissing they nest within the
 * outer one.
 */
package app.cache2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.flow.Flow;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;

import org.torvitia.lifeline.data.generated.RadioTape;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class RadioTapeDaoImpl implements RadioTapeDao {
    /**
     * The adapters and the RadioTapeQuery callable both reach the database through this field.
     */
    public final RoomDatabase database;
    public final RadioTapeInsertionAdapter insertionAdapter;
    public final RadioTapeUpdateAdapter updateAdapter;

    public RadioTapeDaoImpl(RoomDatabase db) {
        this.database = db;
        this.insertionAdapter = new RadioTapeInsertionAdapter(db);
        this.updateAdapter = new RadioTapeUpdateAdapter(db);
    }

    @Override
    public Flow observeAll() {
        String _sql = "SELECT * FROM RadioTape WHERE language_id == ? ORDER BY order_id";
        // The statement is not released here. RadioTapeQuery takes it over, reruns it on every
        // emission and releases it itself.
        RoomSQLiteQuery query_statement = RoomSQLiteQuery.acquire(_sql, 1);
        // The language filter is fixed, so rows with any other language_id never appear in either
        // read.
        String str = "ENG";
        query_statement.bindString(1, str);
        // false means no wrapping transaction. The table-name array makes Room rerun the query
        // whenever RadioTape is written.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"RadioTape"}, new RadioTapeQuery(this, query_statement));
    }

    @Override
    public ArrayList getAll() {
        String _sql = "SELECT * FROM RadioTape WHERE language_id == ? ORDER BY order_id";
        // The statement is bound the same way as in observeAll, but this one-shot query releases
        // it in finally.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        String str = "ENG";
        _statement.bindString(1, str);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = this.database.query(_statement);
        try {
            int languageIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "language_id");
            int orderIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
            int productIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "product_id");
            int productIdentityIdIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identity_id");
            int productMillisecondsIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "product_milliseconds");
            int productTitleIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "product_title");
            int productVersionIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "product_version");
            int urlDownloadIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "url_download");
            int urlStreamIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "url_stream");
            int utcEndTimeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_end_time");
            int utcStartTimeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "utc_start_time");
            int listingTypeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "ListingType");
            int sermonStartOffsetMsIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "SermonStartOffsetMs");
            ArrayList result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpLanguage_id = _cursor.isNull(languageIdIndex) ? null : _cursor.getString(languageIdIndex);
                // Integer columns are read as primitives without a null check, unlike the string
                // columns above them.
                int _tmpOrder_id = _cursor.getInt(orderIdIndex);
                String _tmpProduct_id = _cursor.isNull(productIdIndex) ? null : _cursor.getString(productIdIndex);
                int _tmpProduct_identity_id = _cursor.getInt(productIdentityIdIndex);
                int _tmpProduct_milliseconds = _cursor.getInt(productMillisecondsIndex);
                String _tmpProduct_title = _cursor.isNull(productTitleIndex) ? null : _cursor.getString(productTitleIndex);
                String _tmpProduct_version = _cursor.isNull(productVersionIndex) ? null : _cursor.getString(productVersionIndex);
                String _tmpUrl_download = _cursor.isNull(urlDownloadIndex) ? null : _cursor.getString(urlDownloadIndex);
                String _tmpUrl_stream = _cursor.isNull(urlStreamIndex) ? null : _cursor.getString(urlStreamIndex);
                String _tmpUtc_end_time = _cursor.isNull(utcEndTimeIndex) ? null : _cursor.getString(utcEndTimeIndex);
                String _tmpUtc_start_time = _cursor.isNull(utcStartTimeIndex) ? null : _cursor.getString(utcStartTimeIndex);
                // The arguments follow the RadioTape constructor's order. They must be kept the
                // same as the mapping in RadioTapeQuery.
                result.add(new RadioTape(_tmpLanguage_id, _tmpOrder_id, _tmpProduct_id, _tmpProduct_identity_id, _tmpProduct_milliseconds, _tmpProduct_title, _tmpProduct_version, _tmpUrl_download, _tmpUrl_stream, _tmpUtc_end_time, _tmpUtc_start_time, _cursor.getInt(listingTypeIndex), _cursor.getLong(sermonStartOffsetMsIndex)));
            }
            return result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int deleteByUtcStartTimes(List<String> startTimes) {
        this.database.assertNotSuspendingTransaction();
        // The SQL is built at run time because the number of placeholders depends on the list
        // size.
        StringBuilder _stringBuilder = new StringBuilder("DELETE FROM RadioTape WHERE utc_start_time IN (");
        int size = startTimes.size();
        for (int i = 0; i < size; i++) {
            _stringBuilder.append("?");
            // A comma goes between placeholders but not after the last. For example, three times
            // give `IN (?,?,?)`.
            if (i < size - 1) {
                _stringBuilder.append(",");
            }
        }
        // An empty list gives `IN ()`, which SQLite evaluates as false, so nothing is deleted and
        // 0 is returned.
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        // The statement is compiled fresh on each call and not pooled, since its SQL changes with
        // the list length.
        SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
        int _argIndex = 1;
        for (String item : startTimes) {
            // A null entry binds NULL, which an IN test never matches, so it deletes nothing.
            if (item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, item);
            }
            _argIndex++;
        }
        this.database.beginTransaction();
        try {
            // The result is the number of rows deleted.
            int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void upsertAll(List<RadioTape> radioTapeList) {
        // One outer transaction covers the whole list, so the nested insert and update calls all
        // commit together or none do.
        this.database.beginTransaction();
        try {
            // An ignored insert (-1) means the row exists, so update it instead
            for (RadioTape tape : radioTapeList) {
                if (insert(tape) == -1L) {
                    update(tape);
                }
            }
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertMissing(ArrayList<String> existingUtcTimes) {
        // A transaction is opened here, so any insert calls the default logic makes nest inside
        // it.
        this.database.beginTransaction();
        try {
            // The logic lives in the interface default; wrapping it here makes it atomic.
            RadioTapeDao.DefaultImpls.insertMissing(this, existingUtcTimes);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * insert returns the new row id, or -1 when OR IGNORE skipped the row because of a constraint
     * clash. upsertAll relies on that -1.
     */
    public long insert(RadioTape tape) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // insertAndReturnId gives the inserted row's id from the adapter's INSERT OR IGNORE
            // statement.
            long _result = this.insertionAdapter.insertAndReturnId(tape);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * The update matches on language_id and utc_start_time. The count of updated rows that handle
     * returns is not kept.
     */
    public void update(RadioTape tape) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(tape);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}

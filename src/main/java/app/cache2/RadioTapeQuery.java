/*
 * Maps the RadioTape query held by a Flow into lists of RadioTape. Room's Flow calls call for the
 * first emission and again each time the RadioTape table changes, and each call runs the same
 * query and builds a new list from all of its rows. The query object outlives the single calls, so
 * call closes only the cursor it opened, while the query goes back to Room's pool only in
 * finalize. The DAO reference is held just to reach its database.
 */
package app.cache2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;

import org.torvitia.lifeline.data.generated.RadioTape;

public final class RadioTapeQuery implements Callable<ArrayList<RadioTape>> {
    public final RadioTapeDaoImpl dao;
    /**
     * Bound once in observeAll with the "ENG" language and reused unchanged by every call.
     */
    public final RoomSQLiteQuery statement;

    public RadioTapeQuery(RadioTapeDaoImpl outer, RoomSQLiteQuery statement) {
        this.dao = outer;
        this.statement = statement;
    }

    @Override
    public ArrayList<RadioTape> call() throws Exception {
        // A fresh cursor is opened on each call, so each emission reflects the table as it is at
        // that moment.
        Cursor _cursor = this.dao.database.query(this.statement);
        try {
            // Column positions are looked up again on every call. A missing column makes the call
            // throw and fails that emission.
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
            // The list is sized to the row count, and no matching rows give an empty list.
            ArrayList result = new ArrayList(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpLanguage_id = _cursor.isNull(languageIdIndex) ? null : _cursor.getString(languageIdIndex);
                // Integer and long columns are read as primitives without null checks, and the
                // string columns map NULL to null.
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
                // The mapping is the same as in RadioTapeDaoImpl.getAll. A change to one must be
                // made to the other.
                result.add(new RadioTape(_tmpLanguage_id, _tmpOrder_id, _tmpProduct_id, _tmpProduct_identity_id, _tmpProduct_milliseconds, _tmpProduct_title, _tmpProduct_version, _tmpUrl_download, _tmpUrl_stream, _tmpUtc_end_time, _tmpUtc_start_time, _cursor.getInt(listingTypeIndex), _cursor.getLong(sermonStartOffsetMsIndex)));
            }
            return result;
        } finally {
            // Only the cursor is closed here. Releasing the query would break the next emission.
            _cursor.close();
        }
    }

    // The query is reused on every emission, so it is released only when this callable is collected
    @Override
    public final void finalize() {
        this.statement.release();
    }
}

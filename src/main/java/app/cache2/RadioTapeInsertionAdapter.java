/*
 * Writes a RadioTape into an INSERT OR IGNORE statement that Room's EntityInsertionAdapter
 * compiles and runs. bind fills the thirteen placeholders in column order. A row that breaks a
 * uniqueness constraint is skipped instead of overwriting anything. insertAndReturnId then reports
 * -1, which upsertAll takes as the signal to update the row.
 */
package app.cache2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import org.torvitia.lifeline.data.generated.RadioTape;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class RadioTapeInsertionAdapter extends EntityInsertionAdapter {
    public RadioTapeInsertionAdapter(RoomDatabase db) {
        super(db);
    }

    @Override
    public String createQuery() {
        // The column order sets the placeholder indexes used in bind, 1 for language_id through 13
        // for SermonStartOffsetMs.
        return "INSERT OR IGNORE INTO `RadioTape` (`language_id`,`order_id`,`product_id`,`product_identity_id`,`product_milliseconds`,`product_title`,`product_version`,`url_download`,`url_stream`,`utc_end_time`,`utc_start_time`,`ListingType`,`SermonStartOffsetMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object obj) {
        RadioTape value = (RadioTape) obj;
        // Nullable string fields bind NULL when absent and never an empty string.
        if (value.getLanguage_id() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, value.getLanguage_id());
        }
        // Primitive int fields have no null case and are widened to long for bindLong.
        statement.bindLong(2, (long) value.getOrder_id());
        if (value.getProduct_id() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, value.getProduct_id());
        }
        statement.bindLong(4, (long) value.getProduct_identity_id());
        statement.bindLong(5, (long) value.getProduct_milliseconds());
        if (value.getProduct_title() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, value.getProduct_title());
        }
        if (value.getProduct_version() == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, value.getProduct_version());
        }
        if (value.getUrl_download() == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, value.getUrl_download());
        }
        if (value.getUrl_stream() == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, value.getUrl_stream());
        }
        if (value.getUtc_end_time() == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, value.getUtc_end_time());
        }
        if (value.getUtc_start_time() == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, value.getUtc_start_time());
        }
        statement.bindLong(12, (long) value.getListingType());
        // The offset is already a long, so it is bound without a cast.
        statement.bindLong(13, value.getSermonStartOffsetMs());
    }
}

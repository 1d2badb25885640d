/*
 * Writes one MobileAnalyticRating into an INSERT OR REPLACE statement that Room's
 * EntityInsertionAdapter compiles and runs. bind fills the eleven placeholders in the same order
 * as the column list, so a row that clashes with a stored key replaces it.
 */
package app.cache2;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import org.torvitia.lifeline.data.generated.MobileAnalyticRating;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class MobileAnalyticRatingInsertionAdapter extends EntityInsertionAdapter {
    public MobileAnalyticRatingInsertionAdapter(RoomDatabase db) {
        super(db);
    }

    @Override
    public String createQuery() {
        // The column order here fixes the placeholder indexes used in bind, 1 for id through 11
        // for hasBeenShown. A column added or moved here must be matched there.
        return "INSERT OR REPLACE INTO `MobileAnalyticRating` (`id`,`contentratingid`,`batchGuid`,`masterPageid`,`languageIso`,`rating`,`comment`,`utcActiondate`,`utcOffset`,`hasBeenSent`,`hasBeenShown`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object obj) {
        MobileAnalyticRating value = (MobileAnalyticRating) obj;
        // Each nullable field binds NULL when it is absent, and never a default such as 0, so the
        // stored row keeps the difference.
        if (value.getId() == null) {
            statement.bindNull(1);
        } else {
            // The boxed Integer is unboxed and widened to long because bindLong only takes long
            // values.
            statement.bindLong(1, (long) value.getId().intValue());
        }
        if (value.getContentratingid() == null) {
            statement.bindNull(2);
        } else {
            statement.bindLong(2, (long) value.getContentratingid().intValue());
        }
        if (value.getBatchGuid() == null) {
            statement.bindNull(3);
        } else {
            // Text fields are bound as strings exactly as held, with no trimming or formatting.
            statement.bindString(3, value.getBatchGuid());
        }
        if (value.getMasterPageid() == null) {
            statement.bindNull(4);
        } else {
            statement.bindLong(4, (long) value.getMasterPageid().intValue());
        }
        if (value.getLanguageIso() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, value.getLanguageIso());
        }
        if (value.getRating() == null) {
            statement.bindNull(6);
        } else {
            statement.bindLong(6, (long) value.getRating().intValue());
        }
        if (value.getComment() == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, value.getComment());
        }
        if (value.getUtcActiondate() == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, value.getUtcActiondate());
        }
        if (value.getUtcOffset() == null) {
            statement.bindNull(9);
        } else {
            statement.bindLong(9, (long) value.getUtcOffset().intValue());
        }
        // Booleans are stored as 1 or 0. This matches the DAO's `!= 0` read, so a flag written
        // here reads back unchanged.
        statement.bindLong(10, (long) (value.getHasBeenSent() ? 1 : 0));
        statement.bindLong(11, (long) (value.getHasBeenShown() ? 1 : 0));
    }
}

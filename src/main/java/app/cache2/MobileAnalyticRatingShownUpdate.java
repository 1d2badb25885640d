/*
 * Supplies the shared UPDATE statement: it sets hasBeenShown from parameter 1 and forces rating to
 * -1 on rows matching parameters 2 (page id) and 3 (language).
 */
package app.cache2;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class MobileAnalyticRatingShownUpdate extends SharedSQLiteStatement {
    public MobileAnalyticRatingShownUpdate(RoomDatabase db) {
        super(db);
    }

    @Override
    public String createQuery() {
        return "UPDATE MobileAnalyticRating SET hasBeenShown = ?, rating = -1 WHERE masterPageid = ? AND languageIso = ?";
    }
}

/*
 * Exposes the SupportSQLiteOpenHelper behind an implementing object.
 */
package app.data;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public interface OpenHelperProvider {
    // Returns the SupportSQLiteOpenHelper.
    SupportSQLiteOpenHelper getOpenHelper();
}

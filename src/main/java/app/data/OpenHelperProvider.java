package app.data;

import sqlite.SupportSQLiteOpenHelper;

/**
 * getOpenHelper may return null, as EmptyDatabase and StubDatabase do.
 */
public interface OpenHelperProvider {
    // Returns the SupportSQLiteOpenHelper.
    SupportSQLiteOpenHelper getOpenHelper();
}

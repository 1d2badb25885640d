/*
 * Fills the open-helper contract without ever opening a database: each operation ends by throwing.
 * The name and WAL methods, close and initialize throw NullPointerException, and copyFromFile
 * throws IllegalStateException. A readable database is requested through the writable one, which
 * calls initialize on first use.
 */
package app.data;

import java.io.File;
import java.io.IOException;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class StubDatabase implements SupportSQLiteOpenHelper, OpenHelperProvider {
    public DatabaseConfiguration configuration;
    public boolean opened;

    @Override
    public final String getDatabaseName() {
        throw null;
    }

    @Override
    public final void setWriteAheadLoggingEnabled(final boolean enabled) {
        throw null;
    }

    @Override
    public final synchronized SupportSQLiteDatabase getReadableDatabase() {
        // Reads share the writable path, so both end in the same exception.
        return getWritableDatabase();
    }

    @Override
    public final synchronized SupportSQLiteDatabase getWritableDatabase() {
        if (!opened) {
            initialize(true);
            opened = true;
        }
        throw null;
    }

    @Override
    public final synchronized void close() {
        throw null;
    }

    @Override
    public final SupportSQLiteOpenHelper getOpenHelper() {
        // Returns null; no helper is provided here.
        return null;
    }

    public final void initialize(final boolean isDbAlreadyExists) {
        getDatabaseName();
        throw null;
    }

    public final void copyFromFile(final File file) throws IOException {
        throw new IllegalStateException("copyFromAssetPath, copyFromFile and copyFromInputStream are all null!");
    }
}

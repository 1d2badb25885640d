package app.data;

import java.io.IOException;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteStatement;

// Open helper without a database behind it; its database operations fail.
public final class EmptyDatabase implements SupportSQLiteOpenHelper, OpenHelperProvider {

    /**
     * Get the database name; not available here.
     */
    @Override
    public final String getDatabaseName() {
        // Every method here except getOpenHelper throws NullPointerException. Callers must reach
        // the database through another helper.
        throw null;
    }

    /**
     * Set whether to enable Write-Ahead Logging (WAL); not available here.
     *
     * @param enabled True to enable WAL, false to disable.
     */
    @Override
    public final void setWriteAheadLoggingEnabled(final boolean enabled) {
        throw null;
    }

    /**
     * Start a transaction explicitly; not available here.
     */
    @Override
    public final SupportSQLiteDatabase beginTransaction() {
        throw null;
    }

    /**
     * Close the database connection; not available here.
     */
    @Override
    public final void close() {
        throw null;
    }

    /**
     * Get the open helper.
     *
     * @return A SupportSQLiteOpenHelper instance.
     */
    @Override
    public final SupportSQLiteOpenHelper getOpenHelper() {
        // Callers of getOpenHelper must handle null from this class.
        return null; // Return null as there is no open helper
    }

    /**
     * Static class representing an empty statement.
     */
    public static final class EmptyStatement implements SupportSQLiteStatement {
    }

    /**
     * Static class representing an empty database connection.
     */
    public static final class EmptyConnection implements SupportSQLiteDatabase {

        @Override
        public final void close() throws IOException {
            throw null;
        }
    }
}

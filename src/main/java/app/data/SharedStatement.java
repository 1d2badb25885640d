package app.data;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * This class manages shared SQLite statements within a Room database.
 * It hands out a single SupportSQLiteStatement instance while it is free.
 */
public abstract class SharedStatement {

    // The statement to be executed
    public volatile SupportSQLiteStatement statement;

    // The database which the statement operates on
    public final RoomDatabase database;

    // Atomic boolean to manage concurrent access
    public final AtomicBoolean inUse = new AtomicBoolean(false);

    /**
     * Constructor initializing the database.
     *
     * @param database The RoomDatabase instance.
     */
    public SharedStatement(final RoomDatabase database) {
        this.database = database;
    }

    /**
     * Acquires the shared SQLite statement. If it is in use, a new one is created.
     *
     * @return The SupportSQLiteStatement instance.
     */
    public final SupportSQLiteStatement acquire() {
        // Throws if called on the main thread, before any statement is compiled.
        database.assertNotMainThread();
        // Only one caller at a time wins the shared statement. The shared statement is compiled
        // lazily on the first win and reused afterwards.
        if (inUse.compareAndSet(false, true)) {  // Check if the statement is available
            if (this.statement == null) {
                // Create a new statement if it doesn't exist
                final String sql = createQuery();
                this.statement = database.compileStatement(sql);
            }
            return this.statement;
        }

        // If the statement is in use, create a new one
        final String sql = createQuery();
        // This extra statement is not cached. Passing it to release leaves inUse unchanged.
        return database.compileStatement(sql);
    }

    /**
     * Releases the shared SQLite statement.
     *
     * @param statement The SupportSQLiteStatement instance to release.
     */
    public final void release(final SupportSQLiteStatement statement) {
        // Compared by identity, so only the shared instance frees the slot. Releasing any other
        // statement is a no-op.
        if (statement == this.statement) {
            inUse.set(false); // Mark the statement as available
        }
    }

    /**
     * Creates the SQL query to be executed.
     *
     * @return The SQL query string.
     */
    public abstract String createQuery();
}

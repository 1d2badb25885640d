package app.data;

import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class InsertAdapter<T> extends SharedStatement {

    // Constructor to initialize the parent class with the RoomDatabase
    public InsertAdapter(RoomDatabase room) {
        super(room);
    }

    /**
     * Bind an object to the statement and execute it.
     *
     * @param obj the object to bind.
     */
    public final void insert(Object obj) {
        // Acquire a SupportSQLiteStatement from the parent SharedStatement
        SupportSQLiteStatement statement = acquire();
        // The statement is released in finally, so a throwing bind or execute still frees the
        // shared statement.
        try {
            // Bind the object to the statement
            bind(statement, (T) obj);
            // Execute the statement
            statement.executeUpdateDelete();
        } finally {
            // Release the statement back to the parent
            release(statement);
        }
    }

    /**
     * Bind each object of an iterable to the statement and execute it.
     *
     * @param entities an iterable of objects to bind.
     */
    public final void insertAll(Iterable entities) {
        // Acquire a SupportSQLiteStatement from the parent SharedStatement
        SupportSQLiteStatement statement = acquire();
        // One statement is reused for every entity. An empty iterable acquires and releases
        // without executing anything. A failure stops the loop, but entities already written stay
        // written.
        try {
            // Iterate over each entity in the iterable
            for (Object entity : entities) {
                // Bind the entity to the statement
                bind(statement, (T) entity);
                // Execute the statement
                statement.executeUpdateDelete();
            }
        } finally {
            // Release the statement back to the parent
            release(statement);
        }
    }

    /**
     * Bind an object to the query.
     *
     * @param statement the SQLite statement to bind the object to.
     * @param entity    the object to bind.
     */
    public abstract void bind(SupportSQLiteStatement statement, T entity);
}

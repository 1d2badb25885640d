package app.data;

import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class InsertAndReturnIdAdapter<T> extends SharedStatement {
    public InsertAndReturnIdAdapter(RoomDatabase database) {
        super(database);
    }

    // Insert a single element into the table.
    public final void insert(T entity) {
        // The row id from executeInsert is discarded. Use insertAndReturnId when the id is needed.
        SupportSQLiteStatement supportSQLiteStatement = acquire();
        try {
            // Bind the object to the SQLite statement
            bind(supportSQLiteStatement, entity);
            // Execute the insert
            supportSQLiteStatement.executeInsert();
        } finally {
            release(supportSQLiteStatement);
        }
    }

    // Insert an element into the table and return the inserted id.
    public final long insertAndReturnId(T entity) {
        SupportSQLiteStatement supportSQLiteStatement = acquire();
        // The finally block releases the statement after executeInsert has produced the returned
        // id. A throwing bind or insert still releases it.
        try {
            // Bind the object to the SQLite statement
            bind(supportSQLiteStatement, entity);
            // Execute the insert and return its result
            return supportSQLiteStatement.executeInsert();
        } finally {
            release(supportSQLiteStatement);
        }
    }

    /**
     * Bind an object to an insert query.
     *
     * @param statement the SQLite statement to bind the object.
     * @param entity     the object to be inserted.
     */
    public abstract void bind(SupportSQLiteStatement statement, T entity);
}

/*
 * Implements the Database interface on a SupportSQLiteDatabase. The database is either opened
 * lazily through an open helper or handed in directly during schema callbacks. Statements with an
 * identifier are reused through a per-handle LRU StatementCache: useStatement takes one out, runs
 * it and puts it back. Queries collect their bindings in SqlStatement, while other SQL is compiled
 * into SupportSqlStatement. Transactions nest per thread: each read of migrations pushes a
 * Migrations onto a thread-local chain, and only the outermost one begins and ends the real
 * transaction. Each Migrations must be invoked on the same thread, in reverse order of creation.
 */
package app.sqldriver

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper
import app.database.Database
import app.database.Migration
import app.database.RowCursor
import app.database.RowOrderComparator
import app.database.ValueSink
import app.database2.AppDatabase
import app.listeners.Listeners.SignalListener

class DatabaseHandle(
    private val openHelper: SupportSQLiteOpenHelper?,
    private val fallback: SupportSQLiteDatabase?,
    cacheSize: Int,
) : Database {

    init {
        // Exactly one of openHelper and fallback must be set; both or neither throws
        // IllegalArgumentException.
        require(openHelper == null xor (fallback == null))
    }

    /**
     * Opens the named database through the framework helper at schema version 1, keeping up to 20
     * cached statements.
     */
    constructor(context: Context, name: String) : this(
        openHelper = FrameworkSQLiteOpenHelper(context, name, SchemaCallback(), false),
        fallback = null,
        cacheSize = 20,
    )

    class SchemaCallback : SupportSQLiteOpenHelper.Callback(1) {

        private val callback = AppDatabase.Schema

        private val callbacks: Array<out Migration> = emptyArray()


        override fun onCreate(db: SupportSQLiteDatabase) {
            // Wraps the database handed to the callback, since no open helper is available here,
            // and gives it a one-entry cache.
            val wrapper = DatabaseHandle(openHelper = null, fallback = db, cacheSize = 1)
            callback.onClose(wrapper)
        }

        override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
            val wrapper = DatabaseHandle(openHelper = null, fallback = db, cacheSize = 1)
            // An empty callbacks array becomes null. With none registered, the else branch runs
            // and the schema's onOpen is called once.
            val vector = callbacks.takeIf { it.isNotEmpty() }

            if(vector != null) {
                callbacks
                    .filter { oldVersion <= it.oldVersion && newVersion > it.oldVersion }
                    .sortedWith(RowOrderComparator())
                    .forEach {
                        // No version callbacks are registered, so this never runs
                        callback.onOpen(wrapper)
                        throw NullPointerException()
                    }

                if (oldVersion < newVersion) {
                    callback.onOpen(wrapper)
                }

            } else {
                callback.onOpen(wrapper)
            }


        }
    }


    private val databaseHolder = lazy {
        // Runs on first use and requests the helper's writable database at that point. Without a
        // helper it uses the fallback, which init guarantees is non-null in that case.
        openHelper?.writableDatabase ?: fallback!!
    }

    /**
     * Top of this thread's chain of open transactions, or null when none is open.
     */
    private val transactions = ThreadLocal<Migrations?>()
    private val database: SupportSQLiteDatabase by databaseHolder
    private val statementCache = StatementCache(cacheSize)

    override val observer: Migrations?
        get() = transactions.get()

    inner class Migrations(private val outerTransaction: Migrations?) :
        SignalListener() {

        // Only the outermost transaction touches the database. On success it marks the transaction
        // successful before ending it; on failure it ends without that mark, so SQLite rolls back.
        // Nested transactions only pop themselves.
        override fun invoke(success: Boolean) {
            if (outerTransaction == null) {
                if (success) {
                    database.setTransactionSuccessful()
                    database.endTransaction()
                } else {
                    database.endTransaction()
                }
            }

            transactions.set(outerTransaction)
        }
    }

    override val migrations: Migrations
        get() {
            // The first read on a thread begins a database transaction. A second read before the
            // first is invoked only links to it.
            val outer = transactions.get()
            val transaction = Migrations(outer)
            transactions.set(transaction)

            if (outer == null) {
                database.beginTransaction()
            }

            return transaction
        }

    fun <T : Any> useStatement(
        identifier: Int?,
        factory: () -> SqlPreparedStatement,
        block: ((ValueSink) -> Unit)?,
        use: SqlPreparedStatement.() -> T,
    ): T {
        // remove takes the cached statement out of the cache, so a nested use of the same
        // identifier builds its own statement instead of sharing this one. StatementCache does not
        // close statements on remove.
        val statement = (identifier?.let { statementCache.remove(it) } ?: factory())

        try {
            block?.invoke(statement)
            return statement.use()
        } finally {
            if (identifier != null) {
                // Putting the statement back may replace one cached under the same id in the
                // meantime. put returns that replaced statement, and it is closed here because the
                // cache closes statements only on eviction.
                statementCache.put(identifier, statement)?.close()
            } else {
                statement.close()
            }
        }
    }

    override fun query(
        identifier: Int?,
        sql: String,
        argCount: Int,
        binders: ((ValueSink) -> Unit)?,
    ): RowCursor {
        return useStatement(
            identifier,
            { SqlStatement(sql, database) },
            binders,
            QueryFunction
        )
    }

    override fun execute(identifier: Int?, sql: String, binders: ((ValueSink) -> Unit)?) {
        // Writes are compiled right away, and their values are bound directly onto the compiled
        // statement.
        useStatement(
            identifier,
            { SupportSqlStatement(database.compileStatement(sql)) },
            binders,
            ExecuteFunction
        )
    }

    object QueryFunction : (SqlPreparedStatement) -> RowCursor {
        override fun invoke(statement: SqlPreparedStatement): RowCursor {
            return statement.executeQuery()
        }
    }

    override fun close() {
        // evictAll closes every cached statement through entryRemoved. After that, the helper is
        // closed, or the fallback database when there is no helper.
        statementCache.evictAll()
        openHelper?.close() ?: database.close()
    }
}

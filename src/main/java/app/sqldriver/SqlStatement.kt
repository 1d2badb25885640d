/*
 * Runs a query by acting as a SupportSQLiteQuery. Bound values are recorded as closures and
 * replayed onto the program when the database calls bindTo during the query.
 */
package app.sqldriver

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery
import app.database.RowCursor

class SqlStatement(
    override val sql: String,
    private val database: SupportSQLiteDatabase,
) : SupportSQLiteQuery, SqlPreparedStatement {

    /**
     * Entries are keyed by parameter index, so binding an index again replaces its earlier value
     * but keeps its first position. argCount is the number of distinct indices bound.
     */
    private val parameters = linkedMapOf<Int, (SupportSQLiteProgram) -> Unit>()

    /**
     * Nothing is held open by this object; the cursor returned from executeQuery is closed on its
     * own.
     */
    override fun close() {

    }

    /**
     * Only queries go through this type; DatabaseHandle sends writes to SupportSqlStatement.
     */
    override fun execute() {
        throw UnsupportedOperationException()
    }

    override fun executeQuery(): RowCursor {
        val cursor = database.query(this)
        return CursorSqlCursor(cursor)
    }

    override fun onStringValue(index: Int, value: String?) {
        parameters[index] = {
            if (value == null) {
                it.bindNull(index)
            } else {
                it.bindString(index, value)
            }
        }
    }

    override fun onLongValue(index: Int, value: Long?) {
        parameters[index] = {
            if (value == null) {
                it.bindNull(index)
            } else {
                it.bindLong(index, value)
            }
        }
    }

    override fun bindTo(program: SupportSQLiteProgram) {
        parameters.values.forEach {
            it(program)
        }
    }

    override val argCount: Int
        get() = parameters.size

    override fun toString(): String = sql
}

/*
 * Wraps a compiled SupportSQLiteStatement for writes, binding each value onto it as soon as the
 * value arrives.
 */
package app.sqldriver

import androidx.sqlite.db.SupportSQLiteStatement
import app.database.RowCursor

class SupportSqlStatement(val statement: SupportSQLiteStatement) : SqlPreparedStatement {
    override fun close() {
        statement.close()
    }

    override fun execute() {
        statement.execute()
    }

    /**
     * Queries go through SqlStatement instead, so this path is unsupported.
     */
    override fun executeQuery(): RowCursor {
        throw UnsupportedOperationException()
    }

    override fun onStringValue(index: Int, value: String?) {
        // A null value binds SQL NULL to the index rather than leaving it unbound.
        if (value == null) {
            statement.bindNull(index)
        } else {
            statement.bindString(index, value)
        }
    }

    override fun onLongValue(index: Int, value: Long?) {
        if (value == null) {
            statement.bindNull(index)
        } else {
            statement.bindLong(index, value)
        }
    }

}

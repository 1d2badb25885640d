/*
 * A statement that takes bound values and either executes or queries, then closes.
 */
package app.sqldriver

import app.database.RowCursor
import app.database.ValueSink

interface SqlPreparedStatement : ValueSink {
    fun execute()
    fun executeQuery(): RowCursor
    fun close()
}

/*
 * Runs a prepared statement for its side effect, returning nothing.
 */
package app.sqldriver

object ExecuteFunction : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.execute()
    }
}

/*
 * Contract for a closeable database: statements go through execute, reads return a RowCursor, and
 * parameters are bound by a callback that writes into a ValueSink.
 */
package app.database

import app.sql.DatabaseHandle
import app.store.Listeners
import java.io.Closeable

interface Database : Closeable {

    val migrations: Listeners.Migrations

    val observer: DatabaseHandle.SignalListener

    fun execute(version: Int?, sql: String, params: Function1<ValueSink, Unit>?)

    fun query(version: Int?, sql: String, parameterCount: Int, params: Function1<ValueSink, Unit>?): RowCursor

    interface Observer {

        fun onOpen(database: DatabaseHandle)

        fun onClose(database: DatabaseHandle)
    }
}

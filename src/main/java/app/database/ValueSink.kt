/*
 * Receives values bound by column number; longs may be null, strings not.
 */
package app.database

interface ValueSink {

    fun onLongValue(columnNumber: Int, value: Long?)

    fun onStringValue(columnNumber: Int, value: String)
}

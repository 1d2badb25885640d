/*
 * Closeable cursor over result rows; next advances, getters read columns by number.
 */
package app.database

import java.io.Closeable

interface RowCursor : Closeable {

    fun next(): Boolean

    fun getLong(columnNumber: Int): Long?

    fun getString(columnNumber: Int): String
}

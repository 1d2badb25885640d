/*
 * An LRU of prepared statements keyed by identifier. It closes a statement only when that
 * statement is evicted, not when it is removed or replaced.
 */
package app.sqldriver

import android.util.LruCache

class StatementCache(maxSize: Int) : LruCache<Int, SqlPreparedStatement>(maxSize) {

    override fun entryRemoved(
        evicted: Boolean,
        key: Int,
        oldValue: SqlPreparedStatement,
        newValue: SqlPreparedStatement?,
    ) {
        if (evicted) {
            oldValue.close()
        }
    }
}

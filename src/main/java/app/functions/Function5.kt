/*
 * Five-argument function type declaring findEntry, which returns a PageInfo from nullable
 * positional values.
 */
package app.functions

import app.pageinfo.PageInfo

public interface Function5<in P1, in P2, in P3, in P4, in P5, out R> : Function<R> {
    public fun findEntry(p1: Long?, p2: Long?, p3: String?, p4: Long?, p5: String?): PageInfo
}

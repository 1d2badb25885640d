/*
 * Eleven-argument function type whose one declared member, insertRecord, takes nullable values by
 * position and returns a PageRecord.
 */
package app.functions

import pagecontent.PageRecord

public interface Function11<in P1, in P2, in P3, in P4, in P5, in P6, in P7, in P8, in P9, in P10, in P11, out R> : Function<R> {
    public fun insertRecord(p1: Long?, p2: Long?, p3: String?, p4: Boolean?, p5: String?, p6: Long?, p7: String?, p8: String?, p9: String?, p10: Long?, p11: String?): PageRecord
}

/*
 * Twelve-argument function type declaring updateRecord, which takes nullable positional values and
 * returns a non-null Any rather than R.
 */
package app.functions

public interface Function12<in P1, in P2, in P3, in P4, in P5, in P6, in P7, in P8, in P9, in P10, in P11, in P12, out R> : Function<R> {
    public fun updateRecord(p1: Long?, p2: Long?, p3: Long?, p4: Long?, p5: Long?, p6: String?, p7: String?, p8: Long?, p9: Long?, p10: String?, p11: Boolean?, p12: String?): Any
}

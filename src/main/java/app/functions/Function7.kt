/*
 * Seven-argument function type declaring fetchItem, which takes a nullable Long and six nullable
 * strings and returns QOTDContents.
 */
package app.functions

import app.query.QOTDContents

public interface Function7<in P1, in P2, in P3, in P4, in P5, in P6, in P7, out R> : Function<R> {
    public fun fetchItem(p1: Long?, p2: String?, p3: String?, p4: String?, p5: String?, p6: String?, p7: String?): QOTDContents
}

/*
 * Three-argument function type whose invoke is not marked operator, so callers must call invoke by
 * name.
 */
package app.functions

public interface Function3<in P1, in P2, in P3, out R> : Function<R> {

    public fun invoke(p1: P1, p2: P2, p3: P3): R
}

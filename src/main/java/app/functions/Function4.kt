/*
 * Four-argument function type whose combine takes Any? values and a Serializable, ignoring the
 * type parameters.
 */
package app.functions

import java.io.Serializable

public interface Function4<in P1, in P2, in P3, in P4, out R> : Function<R> {
    public fun combine(p1: Any?, p2: Any?, p3: Any?, p4: Serializable): Any?
}

package app.functions

/**
 * Represents a function with 2 parameters.
 */
public interface Function2<in P1, in P2, out R> : Function<R> {
    /** Invokes the function with the specified argument. */
    public operator fun invoke(p1: P1, p2: P2): R
}

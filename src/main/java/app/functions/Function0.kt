package app.functions

/**
 * Represents a function with no parameters.
 */
public interface Function0<out R> : Function<R> {
    /** Invokes the function. */
    public operator fun invoke(): R
}

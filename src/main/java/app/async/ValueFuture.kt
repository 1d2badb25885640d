/*
 * Combines KCallable reflection with the Function type and adds no members of its own.
 */
package app.async

interface ValueFuture<R> : kotlin.reflect.KCallable<R>, kotlin.Function<R>

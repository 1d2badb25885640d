package app.async

/**
 * Combines both parent interfaces under one type for the same result R.
 */
interface ValueFuture<R> : xb.a_2<R>, ib.a_2<R>

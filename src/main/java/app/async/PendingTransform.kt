package app.async

/**
 * Also callable directly as a function from T to V.
 */
interface PendingTransform<T, V> : xb.e_2<V>, (T) -> V {

    fun reset()
}

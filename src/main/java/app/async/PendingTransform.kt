/*
 * Declares a resettable one-argument function that can also be inspected as a KFunction.
 */
package app.async

interface PendingTransform<T, V> : kotlin.reflect.KFunction<V>, (T) -> V {

    fun reset()
}

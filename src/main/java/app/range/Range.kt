/*
 * Adds a reversal flag and an emptiness test to Bounds.
 */
package app.range

interface Range<T : Comparable<T>> : Bounds<T> {
    val isReversed: Boolean
    fun isEmpty(): Boolean
}

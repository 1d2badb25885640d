package app.range

/**
 * An interface for bounds with first and last value.
 */
interface Bounds<T: Comparable<T>?> {
    /**
     * Bounds are exposed as Int? whatever T is, so callers must handle null.
     */
    val start: Int?
    val endInclusive: Int?
}

package app.range

import java.util.NoSuchElementException

import kotlin.collections.IntIterator

// Walks from start towards end by step; end itself is the last value returned.
class ProgressionIterator(start: Int, val end: Int, val step: Int) : IntIterator() {
    /**
     * When step points away from end, the iterator starts exhausted; otherwise end must be
     * reachable from start by whole steps.
     */
    private var hasMore = if (step > 0) start <= end else start >= end
    /**
     * For an empty walk next holds end, so the first nextInt takes the end branch and throws
     * instead of returning a value.
     */
    private var next = if (hasMore) start else end

    override fun hasNext(): Boolean = hasMore

    override fun nextInt(): Int {
        val value = next
        // Reaching end returns it once and clears hasMore; a second call at end finds hasMore
        // false and throws NoSuchElementException.
        if (value == end) {
            if (!hasMore) throw NoSuchElementException()
            hasMore = false
        } else {
            next += step
        }
        return value
    }
}

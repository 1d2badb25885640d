/*
 * Defines an Int range that steps by one and reports its ends through Bounds; the file-wide
 * suppression lets it call IntProgression's constructor, which the standard library keeps
 * internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.range

class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1), Bounds<Int> {

    companion object {
        /**
         * An empty range of values of type Int.
         */
        val EMPTY = IntRange(1, 0)
    }

    override val start: Int?
        get() = first
    override val endInclusive: Int?
        get() = last

    /**
     * Checks if the specified [value] belongs to this range.
     */
    operator fun contains(value: Int): Boolean = first <= value && value <= last

    override fun isEmpty(): Boolean = first > last

    /**
     * Every empty range equals every other, whatever its ends, so 5..3 equals EMPTY; hashCode
     * gives each empty range -1 to match, while 2..4 hashes to 31 * 2 + 4 = 66.
     */
    override fun equals(other: Any?): Boolean =
            other is IntRange && (isEmpty() && other.isEmpty() ||
                    first == other.first && last == other.last)

    override fun hashCode(): Int =
            if (isEmpty()) -1 else 31 * first + last

    override fun toString(): String = "$first..$last"
}

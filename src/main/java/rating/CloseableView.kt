/*
 * Declares the single close operation that the rating save listener calls.
 */
package rating

interface CloseableView {
    fun closeView()
}

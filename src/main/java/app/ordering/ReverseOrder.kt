/*
 * Mirror of NaturalOrder: compares b against a, and reversed hands back NaturalOrder.
 */
package app.ordering

internal object ReverseOrder : Comparator<Comparable<Any>> {

    override fun compare(a: Comparable<Any>, b: Comparable<Any>) = b.compareTo(a)

    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrder
}

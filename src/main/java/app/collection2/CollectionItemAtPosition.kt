/*
 * Pairs a list item with its index in the collection list.
 */
package app.collection2

data class CollectionItemAtPosition(
    @JvmField val item: ListItem,
    @JvmField val position: Int,
)

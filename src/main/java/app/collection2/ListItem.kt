/*
 * Holds a publication with its card type and a mutable duration that AudioDurationCollector fills
 * in after creation.
 */
package app.collection2

import org.torvitia.lifeline.data.generated.Publication

/**
 * A publication shown in the collection list, with its card type and media duration.
 */
class ListItem(
    @JvmField val publication: Publication,
    val type: CardType,
) {
    var duration: Long = 0

    /**
     * Equality and hashing both include duration. Changing duration after the item is placed in a
     * hashed set or map breaks its lookup there.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ListItem) return false
        if (publication != other.publication) return false
        if (type != other.type) return false
        if (duration != other.duration) return false
        return true
    }

    override fun hashCode(): Int {
        var result = publication.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + duration.hashCode()
        return result
    }

    override fun toString(): String =
        "CollectionItemView(publication=$publication, type=$type, duration=$duration)"
}

package e

import org.torvitia.lifeline.data.generated.Content

/**
 * Picks the On This Day+ entries out of a publication's contents.
 */
object TextFormatter {
    /**
     * The input order is kept, and an empty list gives an empty list.
     */
    fun otdPlus(contents: List<Content>): List<Content> = contents.filter { it.isOtdPlus }
}

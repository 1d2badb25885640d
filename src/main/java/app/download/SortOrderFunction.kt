package app.download

import org.torvitia.lifeline.data.generated.Content

/**
 * Gets the [Content] sort order.
 */

object SortOrderFunction : (Content) -> Any {
    override operator fun invoke(content: Content): Any {
        // Returned as Any so it fits the same function type as PublishYearFunction.
        return content.sortOrder
    }
}

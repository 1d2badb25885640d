package app.download

import org.torvitia.lifeline.data.generated.Content
import org.torvitia.lifeline.error.InvalidDateStringException

/**
 * Gets the publication "Publish year" out of the publication date of the [Content] item.
 */
object PublishYearFunction : (Content) -> Any {
    /**
     * Returns a String year on success but the Int 0 on failure, so callers must handle both
     * types.
     */
    override operator fun invoke(content: Content): Any {
        var result: Any
        try {
            // Only InvalidDateStringException is caught; any other failure from parsing
            // propagates.
            result = DateTimeFormatHelper.getInstance().parseLocal(content.publishdate).toString("yyyy")
        } catch (e: InvalidDateStringException) {
            // The year falls back to 0 when the date can't be parsed.
            result = 0
        }

        return result
    }
}

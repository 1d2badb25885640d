package app.stats

import org.torvitia.lifeline.data.generated.Location

/**
 * The device's location by its IP address; null when it was never found.
 */
interface LocationRetriever {
    /**
     * Null when the location was never found, so callers must handle a missing value.
     */
    suspend fun getLocation(): Location?
}

package app.cache2

/**
 * Keeps small values, such as the time of the next refresh.
 */
interface CacheStore {
    /**
     * Stores value under key, such as the next-refresh time.
     */
    fun saveLong(key: String, value: Long)
}

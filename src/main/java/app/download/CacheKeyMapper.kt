/*
 * Contract for turning a raw string into a cache key.
 */
package app.download

interface CacheKeyMapper {
    fun toKey(key: String): String
}

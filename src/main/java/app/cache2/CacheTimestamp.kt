/*
 * Pairs a cache key with a time in milliseconds, and equality compares both fields.
 */
package app.cache2

data class CacheTimestamp(
  val key: String,
  val timeInMs: Long
)

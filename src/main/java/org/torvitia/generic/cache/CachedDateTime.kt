/*
 * Wraps a millisecond timestamp that timedPut stores as the entry's expiry time.
 */
package org.torvitia.generic.cache

data class CachedDateTime(val currentMillis:Long)

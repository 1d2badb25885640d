/*
 * Caches one value in memory for fifteen minutes. get runs the caller's suspend block only after
 * the value has expired, and the zero start time makes the first call load. If the block throws,
 * the previous value is kept and returned.
 */
package app.download

import app.download.TimeConstants.FIFTEEN_MINUTES_MILLIS

class CachedObject<T : Any?> {
    private var value: T? = null
    private var loadedAt: Long = 0L
    private val maxAgeMillis = TimeConstants.FIFTEEN_MINUTES_MILLIS

    @Suppress("TooGenericExceptionCaught")
    suspend fun get(block: suspend () -> T): T? {
        val isExpired = System.currentTimeMillis() - loadedAt > maxAgeMillis

        if (!isExpired) return value

        try {
            value = block()
            loadedAt = System.currentTimeMillis()
        } catch (e: Exception) {
            // Loading errors are ignored; the previous value is kept.
        }

        return value
    }
}

package org.torvitia.lifeline.data

/**
 * Settings shared by the content host's clients: the resync interval and the shared access
 * signature query that every content request carries.
 */
object LifelineApi {
    /** Time between two refreshes of a listing, in milliseconds. */
    const val syncInterval: Long = 60 * 60 * 1000L

    /**
     * Every content request sends these as its query parameters.
     */
    object SasTokenParams {
        val sasQueryParams: Map<String, String> = mapOf(
            "sv" to "2017-04-17",
            "ss" to "b",
            "srt" to "o",
            "sp" to "rl",
            "se" to "2100-12-01T23:52:37Z",
            "st" to "2017-12-14T15:52:37Z",
            "spr" to "https",
            "sig" to "YOUR_SAS_SIGNATURE",
        )
    }

    /**
     * Only PullResultSuccess carries data, so callers must check the type before reading it.
     */
    sealed class PullResult {
        class PullResultSuccess(val data: String) : PullResult()
        class PullResultNoUpdate : PullResult()
    }
}

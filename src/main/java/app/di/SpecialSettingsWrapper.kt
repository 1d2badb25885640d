/*
 * Immutable value of on and off flags and two URL strings; every field has a default, so callers
 * may omit any.
 */
package app.di

data class SpecialSettingsWrapper(
    val journalIsLive: Boolean = false,
    val otdplusIsLive: Boolean = false,
    val radioContinueInTable: Boolean = false,
    val radioIsLive: Boolean = false,
    val splashVideoIsLive: Boolean = false,
    val splashVideoUrl: String = "",
    val bannerUrl: String = "",
    val podcastIsLive: Boolean = false,
)

/*
 * Gson target for feature flags and URLs, with each snake_case JSON key mapped by SerializedName.
 * The flags are Ints, not Booleans. Every parameter has a default, so keys missing from the JSON
 * leave 0 or an empty string.
 */
package org.torvitia.lifeline.data

import com.google.gson.annotations.SerializedName

data class SpecialSettings(
    @SerializedName("journal_is_live") val journalIsLive: Int = 0,
    @SerializedName("otdplus_is_live") val otdplusIsLive: Int = 0,
    @SerializedName("radio_continue_in_table") val radioContinueInTable: Int = 0,
    @SerializedName("radio_is_live") val radioIsLive: Int = 0,
    @SerializedName("splash_video_is_live") val splashVideoIsLive: Int = 0,
    @SerializedName("splash_video_url") val splashVideoUrl: String = "",
    @SerializedName("banner_url") val bannerUrl: String = "",
    @SerializedName("podcast_is_live") val podcastIsLive: Int = 0,
)

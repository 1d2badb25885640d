/*
 * Records which banner MainActivity shows: the bundled fallback image, a video frame with a play
 * overlay, or a podcast image loaded from a URL.
 */
package org.torvitia.lifeline.ui.main

sealed class BannerState {
    object DefaultBanner : BannerState()

    object VideoBanner: BannerState()

    data class PodcastBanner(val bannerUrl: String): BannerState() {
        override fun toString(): String = "Podcast(bannerUrl=$bannerUrl)"
    }
}

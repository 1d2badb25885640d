/*
 * Pairs a nullable ExoPlayer media source with its audio's origin.
 */
package app.audio

import com.google.android.exoplayer2.source.MediaSource

data class LifelineMediaSource(
        val mediaSource: MediaSource?,
        val audioLocation: SchedulePlayer.TrackSource
)

package app.audio

import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.torvitia.generic.AndroidUtils
import org.torvitia.lifeline.data.generated.RadioTape

/**
 * Queues tapes in order_id order, the live tape (the caller's first) first. The first tape is prepared before the rest are
 * added; empty input leaves the player unchanged.
 */
suspend fun loadPlaylist(
    scope: CoroutineScope,
    schedulePlayer: SchedulePlayer,
    tapes: List<RadioTape>,
){
    val sources = arrayListOf<SchedulePlayer.TrackSource>()
    schedulePlayer.sources = sources

    val concatingMediaSource = ConcatenatingMediaSource()
    val sortedTapes = tapes.take(1) + tapes.drop(1).sortedBy { it.order_id }

    if (sortedTapes.isNotEmpty()) {
        val todaysTape = sortedTapes.first()
        val sourceInfo = MediaSourceFactory(schedulePlayer.context, schedulePlayer.settings, sortedTapes[0]).buildMediaSource()

        // The first entry is added even when its media source is null, so sources can get ahead of
        // the queue.
        schedulePlayer.sources?.add(sourceInfo.audioLocation)
        sourceInfo.mediaSource?.let { mediaSource ->
            concatingMediaSource.addMediaSource(mediaSource)
        }

        schedulePlayer.player.setMediaSource(concatingMediaSource)
        schedulePlayer.player.prepare()
        // Prepared but not started; playback begins only through an explicit start.
        schedulePlayer.player.playWhenReady = false

        if (!AndroidUtils.isNetworkAvailable(schedulePlayer.context) && sourceInfo.audioLocation == SchedulePlayer.TrackSource.WEB) {
            schedulePlayer.fallbackListener?.onWebFallback(0)
        }

        // The remaining tapes are appended after the first one is ready.
        scope.launch(Dispatchers.IO) {
            // Later tapes are added only when their media source is non-null, keeping their
            // sources entries in step with the queue.
            for (tape in sortedTapes.drop(1)) {
                val tapeSource = MediaSourceFactory(schedulePlayer.context, schedulePlayer.settings, tape).buildMediaSource()
                tapeSource.mediaSource?.let { mediaSource ->
                    schedulePlayer.sources?.add(tapeSource.audioLocation)
                    concatingMediaSource.addMediaSource(mediaSource)
                }
            }
        }
    }
}

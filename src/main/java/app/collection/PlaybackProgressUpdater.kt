/*
 * Serves as a callback for collection audio state that updates one audio card holder. A null state
 * resets the card, a state for another position resets it only if it was playing, and a state for
 * its own position marks it playing and refreshes the play button, labels, time texts and seek
 * bar.
 */
package app.collection

import android.view.View
import app.collection.CollectionAdapter.AudioCardViewHolder
import app.time.AppScope
import audio.CollectionAudioState
import org.torvitia.lifeline.R

/**
 * PlaybackProgressUpdater: Updates progress in our collection
 */
private class PlaybackProgressUpdater(val owner: AudioCardViewHolder): (CollectionAudioState?) -> Unit {
    override fun invoke(state: CollectionAudioState?) {
        if (state==null) {
             owner.resetPlayback()
        }
        else if (state.itemPosition!=owner.position) {
            // wasPlaying makes the reset run once rather than on every update for another item.
            if (owner.wasPlaying) {
                owner.wasPlaying = false
                owner.resetPlayback()
            }
        }
        else {
            // ACTIVATE THE STATE
            owner.wasPlaying = true

            val isPlaying = state.isPlaying
            val playButtonId = if (!isPlaying)
                R.drawable.ic_simple_play
            else
                R.drawable.ic_simple_pause;
            owner.playButton?.setImageResource(playButtonId)

            owner.newDotView?.visibility =  View.INVISIBLE
            owner.nowPlayingView?.visibility = if (isPlaying) View.VISIBLE else View.GONE

            val currentTime = state.progress
            owner.currentTimeView?.text = AppScope.formatDuration(currentTime)

            val duration = state.duration
            // Remaining-time text changes only while time is left; at zero or below it keeps its
            // previous value.
            val timeLeft = duration - currentTime
            if (timeLeft>0) owner.timeLeftView?.text = "-" + AppScope.formatDuration(timeLeft)

            // Progress is in thousandths, e.g. 30000 of 120000 gives 250; durations of 1 or less
            // give 0, which also avoids dividing by zero.
            val progress = if (duration > 1) {
                // a completely filled bar is shown as empty
                val ratio = currentTime * 1000L / duration
                if (ratio != 1000L) ratio else 0L
            }
            else
            {
                0L
            }

            owner.seekBar?.progress = progress.toInt()
        }
    }
}

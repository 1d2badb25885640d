package app.collection

import android.view.View
import app.collection2.ListItem
import org.torvitia.lifeline.R

/**
 * Play button of an audio card: plays the card's item, or pauses and resumes it when it is the
 * current one, and shows the matching icon right away.
 */
class PlayButtonClickListener(
    private val holder: CollectionAdapter.AudioCardViewHolder,
    private val adapter: CollectionAdapter,
    private val position: Int,
    private val item: ListItem,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val controller = adapter.audioController
        // Read before loadPublication is called, so the icons are set from the state the tap
        // found.
        val willPlay = !(controller.isPlaying && controller.isCurrentPublication(position))
        controller.loadPublication(position, item.publication)
        // Pause icon and now-playing mark when playback starts; play icon and no mark when it
        // pauses.
        holder.playButton?.setImageResource(if (willPlay) R.drawable.ic_simple_pause else R.drawable.ic_simple_play)
        holder.nowPlayingView?.visibility = if (willPlay) View.VISIBLE else View.GONE
    }
}

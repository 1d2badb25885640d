/*
 * Adapts screen actions into calls on the bound media player service and mirrors that player's
 * status into live data. Playback calls go through the nullable service, so they do nothing until
 * the activity assigns it. Polled snapshots pass through updateState, which only publishes real
 * changes.
 */
package audio

import androidx.lifecycle.MutableLiveData
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.services.MediaPlayerService
import app.stats2.ScopedPresenter

class AudioPresenterImpl : ScopedPresenter(), AudioPresenter {

	override var mediaService: MediaPlayerService? = null
	/**
	 * Set by loadPublication and play and never cleared here; it is exposed as isStarted.
	 */
	private var started: Boolean = false

    override val state : MutableLiveData<CollectionAudioState> = MutableLiveData()

    override fun attachView(view: CollectionAudioView) {

    }

    override fun loadPublication(pageId: Int, p: Publication) {
        started = true

	    // If this item is already the current one, republish its state and toggle playback; otherwise start playing it
	    if (state.value?.itemPosition?.equals(pageId) == true || mediaService?.currentIndex == pageId) {
		    // Copies the previous fields, falling back to false and 0 when no state exists yet, so
		    // only the item position changes before the toggle.
		    this.state.setValue(CollectionAudioState(
				    isPlaying = state.value?.isPlaying ?: false,
				    duration = state.value?.duration ?: 0L,
				    progress = state.value?.progress ?: 0L,
				    itemPosition = pageId))
		    mediaService?.togglePlayback()
	    } else {
		    // Unlike play, this path sets rememberPosition to false before starting the new item.
		    mediaService?.playerManager?.playWhenReady = true
		    mediaService?.playerManager?.rememberPosition = false
		    mediaService?.playCollectionItem(pageId, p)
	    }
	}

    override fun updateState(state: CollectionAudioState) {
        // Drops snapshots equal in all four fields so the 300 ms poll does not notify observers
        // without a change; while no state exists, null never equals a field, so the first
        // snapshot is always published.
        if (this.state.value?.isPlaying == state.isPlaying
		        && this.state.value?.itemPosition == state.itemPosition
                && this.state.value?.progress == state.progress
                && this.state.value?.duration == state.duration) {
            return
        }
        this.state.setValue(state)
    }

    override fun play(pageId: Int, publication: Publication) {
        started = true
        mediaService?.playerManager?.playWhenReady = true
        mediaService?.playerManager?.rememberPosition = true
        mediaService?.playCollectionItem(pageId, publication)
    }

    override fun seekTo(pageId: Int, p: Publication, position: Int) {
        // A seek for any item other than the service's current index is ignored, as is any seek
        // while no service is set.
        if (mediaService?.currentIndex == pageId) {
            mediaService?.playerManager?.seekTo(position.toLong())
        }
    }

    override val currentPageId: Int
		get() = mediaService?.currentIndex ?: -1

    override fun isCurrentPublication(specificPageId: Int): Boolean {
        // Returns false when no service is set, because null never equals an Int.
        return specificPageId == mediaService?.currentIndex
    }

    override val isPlaying: Boolean
		get() = mediaService?.isPlaying ?: false

	override fun stop() {
		this.cancel()
	}

	//Determine if user pressed play
	override val isStarted: Boolean
		get() = this.started

}

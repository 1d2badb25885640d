/*
 * Declares how a screen drives the media player service and publishes playback state as observable
 * live data, which the screen refreshes while the service is bound.
 */
package audio

import androidx.lifecycle.MutableLiveData
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.services.MediaPlayerService

interface AudioPresenter {

    var mediaService: MediaPlayerService?

    val state: MutableLiveData<CollectionAudioState>

    fun attachView(view: CollectionAudioView)

    fun stop()

    val isStarted: Boolean

    fun loadPublication(pageId: Int, publication: Publication)

    fun updateState(state: CollectionAudioState)

    fun play(pageId: Int, publication: Publication)

    fun seekTo(pageId: Int, publication: Publication, position: Int)

    fun isCurrentPublication(specificPageId: Int): Boolean

    val isPlaying: Boolean

    /**
     * In the shown implementation this is -1 while no service is assigned.
     */
    val currentPageId: Int
}

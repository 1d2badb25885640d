package app.audio

/**
 * Player callbacks for the UI; onMediaItemIndex is called only with a nonzero index.
 */
interface PlaybackListener {
    fun onPlay()
    fun onPause()
    fun onEnded()
    fun onPositionChanged(position: Int)
    fun onPrepared()
    fun onMediaItemIndex(itemIndex: Int) {}
    fun onPlaylistPositionChanged(position: Int) {}

}

package app.audio

/**
 * Player callbacks for the UI; onAudioSessionId is called only with a nonzero id.
 */
interface PlaybackListener {
    fun onPlay()
    fun onPause()
    fun onEnded()
    fun onPositionChanged(position: Int)
    fun onPrepared()
    fun onAudioSessionId(playerId: Int)

}

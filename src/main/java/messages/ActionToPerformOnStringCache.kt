package messages

/**
 * What a [PlayAudioMessage] asks its subscribers to do with the audio they play.
 */
enum class ActionToPerformOnStringCache {
    /**
     * The only action: subscribers stop the audio they are playing.
     */
    stop
}

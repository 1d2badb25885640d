/*
 * Immutable snapshot of play flag, duration, progress and playlist index.
 */
package audio

data class CollectionAudioState constructor(
        val isPlaying: Boolean,
        val duration: Long,
        val progress: Long,
        val itemPosition: Int)

package store

import org.torvitia.generic.data.audio.AudioSermonFile
import org.torvitia.lifeline.data.generated.RadioTape

/**
 * Where the tape schedule looks for tapes kept on the device.
 */
interface LocalStore {
    /**
     * The non-null return means every tape must be given a file.
     */
    fun getAudioFile(tape: RadioTape): AudioSermonFile
}

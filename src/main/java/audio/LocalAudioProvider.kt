package audio

import android.content.Context
import app.queue.DownloadQueue
import org.torvitia.generic.audio.AudioProviderImpl
import org.torvitia.generic.data.audio.AudioSermonFile
import org.torvitia.lifeline.data.generated.RadioTape
import store.LocalStore

/**
 * Finds the local audio file of a tape by its language and product id.
 */
class LocalAudioProvider(val context: Context, val audioProvider: AudioProviderImpl) : LocalStore, DownloadQueue {

    /**
     * The lookup uses only the tape's language_id and product_id. No other field of the tape is
     * read.
     */
    override fun getAudioFile(tape: RadioTape): AudioSermonFile =
        audioProvider.getAudioFilePath(tape.language_id, tape.product_id)
}

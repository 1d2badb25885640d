package org.torvitia.generic.audio

import android.media.MediaMetadataRetriever
import android.net.Uri
import org.torvitia.generic.VgrApp
import org.torvitia.generic.audio.finders.AndroidAudioFinder
import org.torvitia.generic.audio.finders.AudioSermonFinder
import org.torvitia.generic.data.audio.AudioSermonFile
import java.util.Locale
import java.util.regex.Pattern

/**
 * Finds and returns information about an audio file, given a language and product id.
 * This makes use of the AudioSermonFinder to find the correct file, and runs the URI
 * through a check to determine if the MediaStore API needs to be used to load the file
 * (depending on the Android version and permissions)
 */
class AudioProviderImpl : AudioProvider {

    /**
     * Duration retriever code to extract duration of media files.
     *  Return -1 instead of Exception.
     */
    private var durationRetriever: (String, AudioPathType) -> Int = { path, type ->
        var mmr: MediaMetadataRetriever? = null
        try {
            mmr = MediaMetadataRetriever()
            when (type) {
                AudioPathType.path -> mmr.setDataSource(path)
                // URIs need a Context to be resolved by the content resolver; plain paths do not.
                AudioPathType.uri -> mmr.setDataSource(
                    VgrApp.getVgrAppContext(),
                    Uri.parse(path)
                )
            }
            val durationStr =
                mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // Missing duration metadata gives 0; any failure gives -1 through the catch.
            durationStr?.toInt() ?: 0
        } catch (ex: Exception) {
            -1
        } finally {
            // Always releases the retriever, on success or failure.
            mmr?.release()
        }
    }

    private fun lookupAudio(languageId: String, productId: String, callback: (result:Boolean) -> Unit): AudioSermonFile {
        var lang = languageId
        var prodId = productId
        try {
            val prodIdLowercase = prodId.toLowerCase(Locale.ROOT)
            val isCAB = prodIdLowercase.startsWith("cab")
            // For example "cab12xyz" becomes "CAB-12": characters 4 and 5 are taken as the number.
            // Inputs of five characters or fewer are left as they are.
            if (isCAB) { // Normalize to the "CAB-NN" form.
                val cabCharsSatisfiedForPatternMatch = Pattern.compile("CAB-\\d{2}")
                if (!cabCharsSatisfiedForPatternMatch.matcher(prodId).matches() && (prodId.length > 5)) {
                    prodId = "CAB-${prodId.substring(4,6)}"
                }
            }
            if (isCAB) {
                // CAB items are always looked up in English.
                lang = "eng"
            }

            // Checking if sermon present in index
            var audioSermon = AudioSermonFinder.getInstance().getInstalledAudioSermon(lang, prodId)
            // A cached entry is not used on its own when only a URI can be read and it has none.
            if (audioSermon == null || isMediaStoreQueryRequired(audioSermon)) {
                // Check Android disk path and read from MediaStore if available.
                val af = AndroidAudioFinder
                audioSermon = af.findSermon(VgrApp.getVgrAppContext().contentResolver, lang, prodId, callback)
                if(audioSermon.exists()) {
                    // Updating the cache.
                    AudioSermonFinder.getInstance().updateAudioSermons(audioSermon)
                }
                else {
                    // A failed lookup returns an empty file instead of null.
                    audioSermon = AudioSermonFile()
                }
            }
            else {
                // Duration is only computed for cache hits here; a value already set is kept.
                audioSermon.calculateDuration(durationRetriever)
            }
            return audioSermon!!
        } catch (ex: Throwable) {
            // Any error, including an Error, gives an empty file instead of being thrown.
            return AudioSermonFile() // empty invalid AudioSermonFileInfo instance
        }
    }

    override fun getAudioFilePath(languageId: String, productId: String) : AudioSermonFile {
        return lookupAudio(languageId, productId) {}
    }

    fun isMediaStoreQueryRequired(audioSermonFile: AudioSermonFile?): Boolean {
        // A null file is never treated as needing a query here; the null case is handled by the
        // caller.
        return uriRequired() && audioSermonFile != null && !audioSermonFile.doesUriExist()
    }

    override fun getAudioFilePath(languageId: String, productId: String, callback: (Boolean) -> Unit): AudioSermonFile {
        return lookupAudio(languageId, productId, callback)
    }

    companion object {
        const val AUDIO_API_REQUIRED_SDK_VERSION = 29
    }
}

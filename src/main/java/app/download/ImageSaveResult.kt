/*
 * Outcome of saving an image: a possibly null URI, or an error message.
 */
package app.download

import android.net.Uri

sealed class ImageSaveResult {
    data class Success(val uri: Uri?) : ImageSaveResult()
    data class Failed(val message: String) : ImageSaveResult()
}

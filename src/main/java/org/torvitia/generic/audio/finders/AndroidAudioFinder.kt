package org.torvitia.generic.audio.finders

import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import java.io.File
import org.torvitia.generic.audio.AudioFile
import org.torvitia.generic.audio.exists
import org.torvitia.generic.audio.uriRequired
import org.torvitia.generic.data.audio.AudioSermonFile

object AndroidAudioFinder {

    /**
     * Looks up the best-matching sermon audio in external MediaStore by title prefix. The callback
     * fires only for non-English lookups, with whether the result exists; English lookups never
     * invoke it.
     */
    fun findSermon(
        contentResolver: ContentResolver,
        languageId: String,
        productId: String,
        callback: (Boolean) -> Unit
    ): AudioSermonFile {

        var tempProductId = productId
        val isCab = productId.lowercase().startsWith("cab")
        val isNotEnglish = languageId.lowercase() != "eng"

        val dataList = ArrayList<AudioSermonFile>()

        // Non-English, non-CAB product ids are prefixed with the upper-cased language id.
        var cursor: Cursor? = null
        try {
            // With language "spn" and product "63-0318", the prefix becomes "SPN63-0318"; CAB ids
            // keep their original form.
            if (isNotEnglish && !isCab) {
                tempProductId = languageId.uppercase() + productId
            }

            val uri: Uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

            // CAB titles may use spaces instead of dashes, so match both forms.
            val str = if (isCab) " OR title LIKE ?" else ""
            val selectionSelectArgs = "title LIKE ?" + str
            val selectionArgs = if (isCab) {
                // For "CAB-01" this matches titles starting with "CAB-01" or "CAB 01".
                arrayOf("$tempProductId%", "${tempProductId.replace("-", " ")}%")
            } else {
                arrayOf("$tempProductId%")
            }

            // Perform a query on the content resolver. The URI we're passing specifies that we
            // want to query for all audio media on external storage (e.g. SD card)
            cursor = contentResolver.query(
                uri, // Uri
                arrayOf(
                    MediaStore.Audio.AudioColumns._ID,
                    MediaStore.Audio.AudioColumns.TITLE,
                    MediaStore.Audio.AudioColumns.DURATION,
                    MediaStore.Audio.AudioColumns.DATA,
                    MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                ), // Projection
                selectionSelectArgs,   // Selection
                selectionArgs, // Selection args
                null                    // Sort order
            )

            if (cursor == null) {
                // Query failed; return an empty file without notifying the callback.
                return AudioSermonFile()
            } else if (!cursor.moveToFirst()) {
                // No matching media on the device
                // Nothing to do here.
            } else {
                // If we get here, we have some data to return!
                // Go get the colum indexes just once.
                val idColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID)
                val titleColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE)
                val durationColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION)
                val dataColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA)
                val displaynameColumn = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME)

                do {
                    val displayName = cursor.getString(displaynameColumn)
                    val title = cursor.getString(titleColumn)
                    val duration = cursor.getLong(durationColumn)
                    val path = cursor.getString(dataColumn)

                    // The ID is only read if its column exists.
                    val id: Long? = when (idColumn >= 0) {
                        true -> cursor.getLong(idColumn)
                        else -> null
                    }

                    val audioFile =  AndroidAudioFinderData(displayName, title, duration, path, id)
                    // isValid compares the title's prefix with tempProductId ignoring case, as the
                    // query does.
                    if (audioFile.isValid(tempProductId, isCab)) {
                        val foundAudioSermonFile = AudioFile.parseAudioFile(File(audioFile.path))
                        if (uriRequired()) {
                            if (audioFile.id != null) {
                                val contentUri: Uri = ContentUris.withAppendedId(
                                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    audioFile.id
                                )

                                // A display name without a dot yields an empty extension rather
                                // than the whole name.
                                val rawExtension: String = if (displayName.contains(".")) {
                                    displayName.substringAfterLast(".")
                                } else {
                                    ""
                                }

                                // Store the content URI on the AudioSermonFile for later use.
                                foundAudioSermonFile.uri = "$contentUri"
                                foundAudioSermonFile.path = path
                                foundAudioSermonFile.extension = rawExtension
                            }
                        }
                        // Duration is a Long from MediaStore; toInt truncates values beyond Int
                        // range.
                        foundAudioSermonFile.duration = duration.toInt()
                        dataList.add(foundAudioSermonFile)
                    }
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            // Failures fall through to whatever was collected so far.
        } finally {
            cursor?.close()
        }

        // With no matches an empty AudioSermonFile is returned, which the callback then reports
        // through exists().
        val result = if (dataList.isEmpty()) {
            AudioSermonFile()
        } else if (dataList.size == 1) {
            dataList.first()
        } else {
            // With two matches of equal version, the one whose file type has the higher
            // AudioFileType ordinal wins, e.g. opus over mp3.
            val sorted = dataList.sortedWith(
                // Sort by version, then by file type, both descending.
                compareByDescending<AudioSermonFile> { it.version }
                    .thenByDescending { it.toAudioFileType().ordinal }
            )
            sorted.first()
        }

        // Reached after any caught exception too, so partial results are still reported.
        if (isNotEnglish) {
            callback.invoke(result.exists())
        }

        return result
    }
}

package org.torvitia.generic.audio

import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import java.io.File

import k.f.a.b.i1.e

import org.torvitia.generic.data.AudioSermonFile

class AndroidAudioFinder {

    interface IConfigState {
        fun isStDub() : Boolean
        fun isGapTapeModeEnabled() : Boolean
    }

    companion object {

        const val TAG = "SermonRetriever"

        fun findSermon(contentResolver: ContentResolver, languageId: String, productId: String, callback: (Boolean) -> Unit = {}): AudioSermonFile {
            return findSermon(contentResolver, null, languageId, productId, callback)
        }



        private fun isInvalidTitle(title: String?, path: String?): Boolean {
            if(path == null) {
                return true
            }

            // Takes the text after the last "/"; a path with no "/" is used whole as the file
            // name.
            val filename = path.split("/").takeIf { it.size > 1 }?.last() ?: path

            // only titles and file names tagged with "VGR" (and no "]" in the file name) are valid
            if(title != null && title.contains("VGR") && filename.let { it.contains("]").not() && it.contains("VGR")}) {
                return false

            }

            return true
        }

        fun findSermon(
            contentResolver: ContentResolver,
            optionalConfig: AndroidAudioFinder.IConfigState?,
            languageId: String,
            productId: String,
            callback: (Boolean) -> Unit
        ): AudioSermonFile {
            // out variable
            var sermonFile = AudioSermonFile()

            // setup variables pulled in args
            var productCodeAdjusted = productId
            // Unused below; the prefix check re-tests productCodeAdjusted for "cab" itself.
            val isCab = productId.lowercase().startsWith("cab")
            val taped = optionalConfig?.isStDub() ?: false



            // does this have a tape lang mod?
            val isTaped = languageId.lowercase() != "eng"
            if(isTaped) {
                //fixme: fix this name mapping
                productCodeAdjusted = "${languageId.uppercase()}$productId"
            }

            var cursor: Cursor? = null
            try {
                // Query failures (for example a missing permission) are caught below and yield an
                // empty AudioSermonFile, not an exception.
                cursor = contentResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.DATA, // this is the way to get the path (in the result)
                        MediaStore.Audio.Media.MIME_TYPE,
                        MediaStore.Audio.Media.DISPLAY_NAME
                    ),
                    "${MediaStore.Audio.Media.TITLE} LIKE ?",
                    arrayOf("$productCodeAdjusted%"),
                    null
                )
            } catch (ex: Exception) {
                return sermonFile
            }


            try {
                if(cursor != null && cursor.moveToFirst()) {

                    val idColumn: Int = cursor.getColumnIndex(MediaStore.Audio.Media._ID)
                    val titleColumn: Int = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)
                    val durationColumn: Int = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)
                    val dataColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA)
                    val mimeTypeColumn = cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE)
                    val displayTitleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)

                    do {
                        val mimeType = cursor.getString(mimeTypeColumn);
                        val displayName = cursor.getString(displayTitleColumn);
                        val thisTitle = cursor.getString(titleColumn);
                        val duration = cursor.getLong(durationColumn)
                        val dataPath = cursor.getString(dataColumn)

                        // Rows lacking a data path or a "VGR" tag in both title and file name are
                        // skipped before any other check.
                        if(isInvalidTitle(thisTitle, dataPath)) {
                            continue
                        }

                        // we need to make sure this is even a full sermon
                        if(duration >= 60 * 1_000 /* 60 seconds */ || duration == 0L) {
                            // so -- we have to sometimes check for the cab / gaptape mod in settings
                            val thisTitleUpper = thisTitle.uppercase()
                            // With the config flag set, the title must also contain the language
                            // code, e.g. "SPN".
                            if(taped && !thisTitleUpper.contains(languageId.uppercase())) {
                                continue
                            }

                            // the title format here could be a full title with "cab" or something; so we
                            // need to split on space and compare the first element with productCodeAdjusted
                            val titleSplit = thisTitleUpper.split(" ")
                            // Titles like "47-0412 Title VGR" yield "47-0412" as the first token
                            // compared with the adjusted code.
                            val initTitle = titleSplit[0].trim().uppercase()

                            // prefix check
                            if(initTitle != productCodeAdjusted.uppercase() && !productCodeAdjusted.lowercase().startsWith("cab")) {
                                continue
                            }

                            // found it, now populate the file
                            if (Build.VERSION.SDK_INT >= 30) {
                                val id = cursor.getLong(idColumn)
                                val contentUri: Uri = ContentUris.withAppendedId(
                                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                    id
                                )

                                // Uses the text after the last dot of the display name; when it has
                                // no dot at all, "m4a" is assumed.
                                val ext = if (displayName.contains(".")) displayName.substringAfterLast(".") else "m4a"
                                sermonFile = AudioFile.parseAudioFileName("$thisTitle.${ext}")
                                sermonFile.apply {
                                    uri = contentUri.toString()
                                    path = dataPath
                                    this.extension = ext
                                    this.duration = duration.toInt()
                                }

                                // The callback only fires for taped lookups and reports whether
                                // the found file exists.
                                if(isTaped) {
                                    // if isTaped, the device might have other gapetapes, so we just like to know
                                    callback(sermonFile.exists())
                                }
                                // The first matching row wins; later rows are never examined.
                                return sermonFile
                            } else {
                                val fullPath = dataPath
                                val fileObject = File(fullPath)
                                sermonFile = AudioFile.parseAudioFile(fileObject)
                                sermonFile.duration = duration.toInt()

                                if(isTaped) {
                                    // if isTaped, the device might have other gapetapes, so we just like to know
                                    callback(sermonFile.exists())
                                }
                                return sermonFile;
                            }
                        }
                    } while(cursor.moveToNext())
                }
            } catch (ex: Exception) {
                // Any cursor read error returns whatever was assigned so far, usually the empty
                // default.
                return sermonFile
            } finally {
                // Runs on every exit, including the early returns inside the loop.
                cursor?.close()
            }

            return sermonFile
        }
    }
}

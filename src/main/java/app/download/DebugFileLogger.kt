/*
 * Appends debug text to a file in the app's external files directory and saves bitmaps as JPEG
 * wallpaper images. saveBitmap chooses a route by device check. When Device.isAgapaoGeneric() is
 * true, it writes the file directly and, on success, broadcasts it to a launcher package through a
 * FileProvider URI. Every other case goes through saveBitmapToMediaStore, which reuses a
 * MediaStore row whose title matches, or inserts one, then writes the JPEG. Both save paths report
 * their outcome as an ImageSaveResult.
 */
package app.download

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.PrintWriter
import org.torvitia.generic.Device
import org.torvitia.generic.VgrApp

object DebugFileLogger {
    // Appends a message to a text file in the app's external files directory.
    fun log(message: String, fileName: String?) {
        try {
            // The stream is opened with append set to true, so each message is added after earlier
            // ones. Each message is wrapped in newlines. A null fileName becomes the literal text
            // null in the path.
            val applicationContext = VgrApp.getVgrAppContext()
            val dataRoots = ContextCompat.getExternalFilesDirs(applicationContext, "")
            // Index 0 is the primary external storage location for the app's files.
            val root = dataRoots[0]
            val print = PrintWriter(FileOutputStream(File(root.toString() + File.separator + fileName), true))
            print.append("\n").append(message).append("\n")

            print.flush()
            print.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
    }
    fun saveBitmap(context: Context, bitmapToSave: Bitmap, file: File): ImageSaveResult {
        // The Vantron, Hero and default branches make the same call. Each uses the file name with
        // every ".jpg" removed as the display name, so wall.jpg becomes wall.
        return if (Device.isVantronTablet()) {
            saveBitmapToMediaStore(context, bitmapToSave, file.name.replace(".jpg", ""), file)
        } else if (Device.isAgapaoGeneric()) {
            var fileOos: OutputStream? = null
            try {
                fileOos = FileOutputStream(file)
            } catch (ex: FileNotFoundException) {
                ex.printStackTrace()
                return ImageSaveResult.Failed(ex.toString())
            }
            // Quality 100 is the highest JPEG setting. The result is decided only by whether flush
            // and close succeed.
            bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 100, fileOos!!)
            val result = try {
                fileOos!!.flush()
                fileOos.close()
                ImageSaveResult.Success(null)
            } catch (e: IOException) {
                e.printStackTrace()
                ImageSaveResult.Failed(e.toString())
            }

            // Hand the saved file to the tablet launcher to import as wallpaper
            if (result is ImageSaveResult.Success && file.exists()) {
                // The broadcast is sent only when the write succeeded and the file exists.
                val intent = Intent("org.torvitia.tablet.launcher.IMPORT_WALLPAPER")

                // Create a content URI for the file
                val contentUri =
                    FileProvider.getUriForFile(context, "org.torvitia.lifeline.fileprovider", file)

                contentUri.toString()
                // Explicitly grant permission
                context.grantUriPermission(
                    "org.torvitia.tablet.launcher",
                    contentUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                intent.setDataAndType(contentUri, "image/*")
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                context.sendBroadcast(intent)
            }
            // Sending the broadcast does not change the returned result.
            result
        } else if (Device.isHeroGeneric()) {
            saveBitmapToMediaStore(context, bitmapToSave, file.name.replace(".jpg", ""), file)
        } else {
            saveBitmapToMediaStore(context, bitmapToSave, file.name.replace(".jpg", ""), file)
        }
    }
    /**
     * Stores the bitmap as a JPEG in MediaStore and returns Success with the row's URI or Failed
     * with a message.
     */
    fun saveBitmapToMediaStore(
        context: Context,
        bitmapToSave: Bitmap,
        displayName: String,
        file: File
    ): ImageSaveResult {
        val values = ContentValues()
        // The display name fills title, display name and description; the title is what the lookup
        // below matches on.
        values.put(MediaStore.Images.Media.TITLE, displayName)
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
        values.put(MediaStore.Images.Media.DESCRIPTION, displayName)
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")

        // Add the date metadata
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000)
        // From Q on, the image goes under Pictures/Lifeline Wallpaper. DATE_TAKEN is in
        // milliseconds, unlike the second-based dates above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            values.put(MediaStore.Images.Media.TITLE, displayName)
            values.put(MediaStore.Images.Media.BUCKET_ID, displayName.hashCode())
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Lifeline Wallpaper")
            @Suppress("DEPRECATION")
            values.put(
                MediaStore.Images.Media.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + File.separator + "Lifeline Wallpaper"
            )
        }
        // Before Q, the DATA column points the row at the given file's path, which is where the
        // bytes are written below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            @Suppress("DEPRECATION")
            values.put(MediaStore.Images.Media.DATA, file.absolutePath)
        }

        // The image may already exist, so reuse its uri if it is present, else insert a new entry
        val where = MediaStore.Images.Media.TITLE + " = ?"
        // An exact title match. The first matching row is reused
        // and its metadata is not updated.
        val whereArgs = arrayOf(displayName)
        val contentResolver: ContentResolver = context.contentResolver
        val c =
            contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, where, whereArgs, null)

        var output: OutputStream? = null
        // A null cursor, or one with no matching row, leaves uri null, so a new row is inserted.
        val idIndex = c?.getColumnIndex(MediaStore.Images.Media._ID)
        var uri: Uri? =
            if (c?.moveToFirst() == true && idIndex != null) {
                val id = c.getLong(idIndex)
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
            } else {
                null
            }
        c?.close()

        // insert may return null, which leads to a Failed result.
        if (uri == null) {
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        }

        // Write the bitmap to the uri's stream
        val result: ImageSaveResult =
            if (uri != null) {
                // From Q on, bytes go through the resolver to the content URI. Earlier releases
                // write straight to the file recorded in DATA.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    output = contentResolver.openOutputStream(uri)
                } else {
                    try {
                        output = FileOutputStream(file)
                    } catch (e: FileNotFoundException) {
                        // If the file cannot be opened, output stays null and the result is
                        // Failed.
                        e.printStackTrace()
                    }
                }
                if (output != null) {
                    bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 100, output)
                    try {
                        output.flush()
                        output.close()
                        ImageSaveResult.Success(uri)
                    } catch (e: IOException) {
                        e.printStackTrace()
                        ImageSaveResult.Success(uri)
                    }
                } else {
                    ImageSaveResult.Failed("not output stream is available for ${file.absolutePath}")
                }
            } else {
                ImageSaveResult.Failed("No uri available for ${file.absolutePath}")
            }
        return result
    }
}

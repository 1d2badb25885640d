package app.download

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import java.io.IOException
import java.io.InputStream
import java.net.URL

object BitmapLoader {
    /**
     * The URL is opened twice: once to read only the bounds, then again for the sampled decode. A
     * null url throws, and network errors are not caught.
     */
    fun loadSampledBitmap(targetWidth: Int, targetHeight: Int, url: String?): Bitmap? {
        val sampledBitmap: Bitmap?

        // First decode with inJustDecodeBounds=true to check dimensions
        val input = URL(url).openStream()

        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // With inJustDecodeBounds set, this fills outWidth and outHeight and returns no bitmap.
        BitmapFactory.decodeStream(input, null, options)
        input.close()

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight)

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false
        sampledBitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it, null, options) }

        return sampledBitmap
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        // An image already within the target stays at 1, and no upscaling happens.
        var inSampleSize = 1
        // The result is the largest power of two that keeps both dimensions at or above the
        // target. Example: 4000x3000 with target 1000x750 halves to 2000x1500, the loop goes 1 to
        // 2 to 4 and stops at 4, and 4 decodes to 1000x750.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight = height / 2
            val halfWidth = width / 2

            // Double inSampleSize while both halved dimensions stay at or above
            // the requested height and width.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    fun loadAssetDrawable(ctx: Context, imageFileName: String): Drawable? {
        var bitmapDrawable: Drawable? = null
        try {
            // get input stream
            val ims: InputStream = ctx.assets.open(imageFileName)
            // load image as Drawable
            bitmapDrawable = Drawable.createFromStream(ims, null)
        } catch (ex: IOException) {
            // A missing or unreadable asset gives null.
            return null
        }
        return bitmapDrawable
    }

}

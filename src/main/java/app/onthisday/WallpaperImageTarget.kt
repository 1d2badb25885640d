/*
 * Glide target that puts a loaded bitmap into an ImageView and styles its background by the
 * activity's content category.
 */
package app.onthisday

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.target.BaseTarget
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.transition.Transition
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.ui.activities.MessagesOtdActivity

class WallpaperImageTarget(
    private val imageView: ImageView,
    private val activity: MessagesOtdActivity,
) : BaseTarget<Bitmap>() {
    override fun getSize(cb: SizeReadyCallback) {
        // Int.MIN_VALUE is Glide's original-size marker, so the bitmap is loaded at its original
        // size without being scaled.
        cb.onSizeReady(Int.MIN_VALUE, Int.MIN_VALUE)
    }

    /**
     * The size is reported at once in getSize, so there is no pending callback to remove.
     */
    override fun removeCallback(cb: SizeReadyCallback) {}

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val bitmap = resource
        imageView.setImageBitmap(bitmap)
        // Reference equality is used, which assumes categories are single shared instances.
        if (activity.category === ContentCategory.otherWallpaper) {
            // Wallpapers get a transparent background, while other categories get the
            // image_white_border drawable.
            imageView.setBackgroundResource(android.R.color.transparent)
        } else {
            imageView.setBackground(
                ContextCompat.getDrawable(
                    activity.getApplicationContext(),
                    R.drawable.image_white_border
                )
            )
        }
    }
}

package app.onthisday

import android.graphics.Bitmap
import android.widget.ImageView
import androidx.core.content.ContextCompat
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.ui.activities.MessagesOtdActivity

class WallpaperImageTarget(
    private val imageView: ImageView,
    private val activity: MessagesOtdActivity,
) : v3.a_2() {
    override fun b(cb: v3.g_2) {
        // Requests the resource at Int.MIN_VALUE for both sides rather than at the view's measured
        // size.
        cb.b(Int.MIN_VALUE, Int.MIN_VALUE)
    }

    override fun f(cb: v3.g_2) {}

    override fun g(resource: Any, transition: w3.d_2<in Any>?) {
        val bitmap = resource as Bitmap
        imageView.setImageBitmap(bitmap)
        // Images in the other-wallpaper category get a transparent background; every other
        // category gets the white border drawable.
        if (activity.category === ContentCategory.otherWallpaper) {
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

/*
 * Fades an ImageView out over 300 ms. The view is set invisible as soon as the fade starts, so it
 * stays hidden afterwards, and onEnd runs when the fade finishes.
 */
package app.download

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView

object FadeUtils {
    /**
     * Hides an image view with a fading animation.
     */
    fun fadeOutAndHide(img: ImageView, onEnd: () -> Unit) {
        val anim = AlphaAnimation(1f, 0f)
        anim.duration = 300
        anim.setAnimationListener(AnimationEndListener(onEnd))
        img.startAnimation(anim)
        img.visibility = ImageView.INVISIBLE
    }
}

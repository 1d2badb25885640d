/*
 * Adapts an animation listener to one callback that runs when the animation ends; start and repeat
 * events are ignored.
 */
package app.download

import android.view.animation.Animation

class AnimationEndListener(
    private val onEnd: () -> Unit
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) { /* NO-OP */ }
    override fun onAnimationEnd(animation: Animation) = onEnd()
    override fun onAnimationRepeat(animation: Animation) { /* NO-OP */ }
}

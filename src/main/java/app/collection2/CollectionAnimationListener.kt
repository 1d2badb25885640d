package app.collection2

import android.view.animation.Animation
import org.torvitia.lifeline.ui.collection.CollectionActivity

/**
 * Posts [CollectionActivity.adapterListener] on the activity's handler ten seconds after the
 * animation ends.
 */
class CollectionAnimationListener(private val activity: CollectionActivity) : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation?) {
        /** no-op */
    }
    override fun onAnimationStart(animation: Animation?) {
        /** no-op */
    }
    /**
     * This runs on every animation end, so each completed animation queues another post. The delay
     * is 10*1000 = 10000 ms.
     */
    override fun onAnimationEnd(animation: Animation?) {
        val delayMillis = 10*1000L
        activity.handler.postDelayed(activity.adapterListener, delayMillis)
    }
}

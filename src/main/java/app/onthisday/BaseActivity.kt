package app.onthisday

import android.view.View
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.ui.activities.MessagesOtdActivity
import org.torvitia.lifeline.ui.activities.SilentActivity

/**
 * Base of the On This Day, silent refresh and audio screens: the common activity jobs and session
 * timing, under the names these screens override. A screen's stats go out through recordStats
 * when its session is recorded.
 */
abstract class BaseActivity : TimedBaseActivity() {

    open val otdContainer: View?
        get() = null

    /**
     * True while the screen asks for the rating prompt on exit instead of recording its session.
     */
    open val isAudioPlayerVisible: Boolean
        get() = isSearchEnabled()

    /**
     * Both default to false, so no time is tracked unless a subclass overrides one of them.
     */
    open fun isSearchEnabled(): Boolean = false

    open fun getMasterPageId(): Int = pageId

    open fun recordStats() {}

    open fun loadPublication(pageId: Int): Publication? = getPublication(pageId)

    override fun getContainerView(): View? = otdContainer

    override fun getLayoutResId(): Int = getMasterPageId()

    /**
     * Recording a session sends the screen's stats; the base sends nothing.
     */
    override fun recordSession() = recordStats()

    /**
     * Time is tracked only while isAudioPlayerVisible is true.
     */
    override fun shouldTrackTime(): Boolean = isAudioPlayerVisible

    override fun inject() {
        // The flag is set before injecting, so a second call does nothing.
        if (injected) return
        injected = true
        val component = generatedComponent()
        // The two specific screens get their own injectors; every other subclass uses the base
        // one.
        when (this) {
            is MessagesOtdActivity -> (component as MessagesOtdInjector).injectMessagesOtdActivity(this)
            is SilentActivity -> (component as SilentActivityInjector).injectSilentActivity(this)
            else -> (component as BaseActivityInjector).injectBaseActivity(this)
        }
    }
}

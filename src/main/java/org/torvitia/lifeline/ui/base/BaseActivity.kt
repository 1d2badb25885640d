package org.torvitia.lifeline.ui.base

import android.view.View
import app.onthisday.RequestingActivityHost
import app.textnotifications.TextNotificationActivityInjector
import org.torvitia.lifeline.ui.textnotifications.TextNotificationActivity

/**
 * Base of the text notification list: the common activity jobs, with the list's swipe container
 * as the view that takes the window insets.
 */
abstract class BaseActivity : RequestingActivityHost() {

    abstract fun getSwipeContainer(): View?

    override fun getContainerView(): View? = getSwipeContainer()

    /**
     * Only a TextNotificationActivity works here; any other subclass fails the cast below. The
     * flag keeps injection to once.
     */
    override fun inject() {
        if (injected) return
        injected = true
        (generatedComponent() as TextNotificationActivityInjector)
            .injectTextNotificationActivity(this as TextNotificationActivity)
    }
}

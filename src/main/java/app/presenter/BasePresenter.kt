package app.presenter

import org.torvitia.lifeline.data.generated.Publication

/**
 * A screen presenter: loads the screen's data on start and lets go of the screen on destroy.
 */
abstract class BasePresenter {
    abstract fun onStart()

    /**
     * MainPresenter drops its view here, so later calls find none.
     */
    abstract fun onDestroy()

    abstract fun loadUnreadCounters()

    /** Whether the publication plays offline; screens without a cache of their own have none. */
    open fun isDownloaded(publication: Publication): Boolean = false
}

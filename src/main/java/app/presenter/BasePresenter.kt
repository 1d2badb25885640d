package app.presenter

/**
 * A screen presenter: loads the screen's data on start and lets go of the screen on destroy.
 */
abstract class BasePresenter {
    abstract fun onStart()

    abstract fun onDestroy()

    abstract fun loadUnreadCounters()
}

/*
 * Resumes the presenter after a sync. Both outcomes call onStart, but only success reloads unread
 * counters.
 */
package app.main

import app.journal.SyncCallbacks

class MainPresenterListener(private val presenter: MainPresenter) :
    SyncCallbacks.Callback {
    
    override fun onComplete() {
        presenter.onStart()
        presenter.loadUnreadCounters()
    }

    override fun onError() {
        presenter.onStart()
    }

}

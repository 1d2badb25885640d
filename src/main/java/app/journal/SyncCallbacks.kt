package app.journal

/**
 * Refreshes the stored publications from the content host.
 */
interface SyncCallbacks {
    fun refreshPublications(callback: Callback)
    fun clearManifestHash()

    interface Callback {
        fun onComplete()
        fun onError()
    }
}

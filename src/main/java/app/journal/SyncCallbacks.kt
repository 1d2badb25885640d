package app.journal

import org.torvitia.lifeline.data.generated.Collection

/**
 * Refreshes the stored publications from the content host.
 */
interface SyncCallbacks {
    fun refreshPublications(callback: Callback)
    fun clearManifestHash()
    fun getCollection(id: Int): Collection?

    interface Callback {
        fun onComplete()
        fun onError()
    }
}

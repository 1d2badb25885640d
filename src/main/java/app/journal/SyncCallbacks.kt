/*
 * Lookups by id plus a refresh whose outcome comes back through the Callback it is given.
 */
package app.journal

import org.torvitia.lifeline.data.generated.Publication

/**
 * Refreshes the stored publications from the content host.
 */
interface SyncCallbacks {
    fun getPublication(id: Int): Publication?
    fun refreshPublications(callback: Callback)
    fun clearManifestHash()
    fun getCollection(id: Int): org.torvitia.lifeline.data.generated.Collection?

    interface Callback {
        fun onComplete()
        fun onError()
    }
}

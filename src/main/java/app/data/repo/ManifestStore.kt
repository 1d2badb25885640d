/*
 * Reports whether a keyed manifest changed and returns its listings.
 */
package app.data.repo

interface ManifestStore<T> {
    suspend fun hasDiff(key: String): Boolean

    suspend fun getPostListings(key: String): T?
}

/*
 * Fetches a manifest or its hash by key; both results are nullable.
 */
package app.data.repo

interface ManifestApi<T> {
    suspend fun loadManifest(key: String): T?

    suspend fun loadManifestHash(key: String): String?
}

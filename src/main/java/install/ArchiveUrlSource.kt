/*
 * Abstraction for turning a package ID into a download base URL.
 */
package install

interface ArchiveUrlSource {
    /**
     * Resolves the base URL its install package is fetched from.
     */
    suspend fun fetchArchiveUrl(packageId: String): String?
}

/*
 * Resolves archive URLs by reading the ArchiveInstallPackage field of a publication manifest
 * loaded by package ID.
 */
package install

import app.data.repo.ManifestApi
import org.torvitia.lifeline.data.generated.v4.manifest.PublicationManifest
import app.posts.PostManifestApiImpl

class ManifestArchiveUrlSource(postManifestApi: PostManifestApiImpl) : ArchiveUrlSource {
    val manifestSource: ManifestApi<PublicationManifest> = postManifestApi

    init {
        // Lazily built table of archive package file names by language.
        lazy(ArchiveFileNames)
    }

    override suspend fun fetchArchiveUrl(packageId: String): String? {
        // Null when no manifest loads or when its archive entry is absent.
        return manifestSource.loadManifest(packageId)?.ArchiveInstallPackage
    }
}

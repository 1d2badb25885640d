package install

import app.data.repo.ManifestApi
import app.posts.PostManifestApiImpl
import org.torvitia.lifeline.data.generated.v4.manifest.PublicationManifest

/**
 * Source for the Data Archive of a publication. API calls use [manifestSource] to obtain the manifest
 * and the url in [PublicationManifest.MainInstallPackage]
 */
class InstallEndpointImpl(
    manifestApi: PostManifestApiImpl
) : ArchiveUrlSource {
    /**
     * Kept as the ManifestApi interface so lookups depend only on get(), not on the concrete
     * PostManifestApiImpl.
     */
    private val manifestSource: ManifestApi<PublicationManifest> = manifestApi

    // Created with the instance but never read
    private val installArchiveDataSourceUrl = lazy {
        // Keys are language codes, each mapped to a fixed install package file name.
        mapOf(
            "en" to "InstallPackage_LifelineMain_EN_1202022_637783018371508414.json",
            "es" to "InstallPackage_LifelineMain_ES_1202022_637783021064240595.json",
            "fr" to "InstallPackage_LifelineMain_FR_1202022_637783019230935447.json",
            "de" to "InstallPackage_LifelineMain_DE_1202022_637783019615070252.json",
            "ru" to "InstallPackage_LifelineMain_RU_1202022_637783020804948198.json",
            "pt" to "InstallPackage_LifelineMain_PT_1202022_637783020531659301.json",
            "no" to "InstallPackage_LifelineMain_NO_1202022_637783020181167196.json",
            "it" to "InstallPackage_LifelineMain_IT_1202022_637783019910744528.json",
        )
    }

    /**
     * Returns null when the manifest for pubSymbol is absent or carries no main install package,
     * so callers must handle a missing archive URL.
     */
    override suspend fun fetchArchiveUrl(pubSymbol: String): String? {
        val man = manifestSource.loadManifest(pubSymbol)
        return man?.MainInstallPackage
    }
}

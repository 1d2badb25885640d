package archive

import app.content.ContentApiImpl
import app.data.repo.ManifestApi
import java.io.IOException
import org.torvitia.lifeline.data.LifelineApi
import org.torvitia.lifeline.data.generated.v4.archive.ArchiveManifest

/**
 * Reads the archive manifest (ArchiveManifest.json) of a content language from the content host;
 * null when the host can't be reached or has none.
 */
class ArchiveMapper : ManifestApi<ArchiveManifest> {
    /**
     * The service is built lazily, on the first load rather than with the mapper.
     */
    private val service by lazy { ContentApiImpl.ServiceFactory() }

    /**
     * Only an IOException becomes null, and other exceptions reach the caller. body() is also null
     * on an error response.
     */
    override suspend fun loadManifest(key: String): ArchiveManifest? = try {
        service.getArchiveManifest(key, "production", 4, LifelineApi.SasTokenParams.sasQueryParams).body()
    } catch (e: IOException) {
        null
    }

    /**
     * The hash is read from a full manifest load.
     */
    override suspend fun loadManifestHash(key: String): String? = loadManifest(key)?.Hash
}

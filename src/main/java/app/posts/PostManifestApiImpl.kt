package app.posts

import app.content.ContentApiImpl
import app.data.repo.ManifestApi
import java.io.IOException
import org.torvitia.lifeline.data.LifelineApi
import org.torvitia.lifeline.data.generated.v4.manifest.PublicationManifest

/**
 * Reads the publication manifest (Manifest.json) of a content language from the content host;
 * null when the host can't be reached or has none.
 */
class PostManifestApiImpl : ManifestApi<PublicationManifest> {
    /**
     * Created on first use and reused for every manifest request.
     */
    private val service by lazy { ContentApiImpl.ServiceFactory() }

    override suspend fun loadManifest(key: String): PublicationManifest? = try {
        // A missing body gives null, the same as an unreachable host.
        service.getPublicationManifest(key, "production", 4, LifelineApi.SasTokenParams.sasQueryParams).body()
    } catch (e: IOException) {
        null
    }

    /**
     * Fetches the whole manifest just to read its hash.
     */
    override suspend fun loadManifestHash(key: String): String? = loadManifest(key)?.Hash
}

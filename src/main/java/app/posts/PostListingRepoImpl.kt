package app.posts

import android.content.SharedPreferences
import app.content.PublicationRepoImplV2
import app.data.repo.ManifestApi
import app.data.repo.ManifestStore
import org.torvitia.lifeline.data.generated.v4.manifest.PublicationManifest

/**
 * The publication manifest, changed when its hash differs from the one stored by the last
 * completed refresh.
 */
class PostListingRepoImpl(
    val manifestSource: ManifestApi<PublicationManifest>,
    val prefs: SharedPreferences,
) : ManifestStore<PublicationManifest> {

    override suspend fun hasDiff(key: String): Boolean {
        val fetchedHash = manifestSource.loadManifestHash(key)
        return fetchedHash != null && fetchedHash != prefs.getString(PublicationRepoImplV2.CURRENT_MANIFEST_HASH_KEY, null)
    }

    override suspend fun getPostListings(key: String): PublicationManifest? = manifestSource.loadManifest(key)
}

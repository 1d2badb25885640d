/*
 * Keeps the publication manifest in step with the stored listings. getPostListings fetches the
 * manifest, flattens its sections into one list, replaces the listings stored under the key and
 * stores the next refresh time. hasDiff compares a freshly fetched hash with the one stored in
 * prefs under PublicationRepoImplV2.CURRENT_MANIFEST_HASH_KEY. This class never writes that hash.
 */
package app.posts

import android.content.SharedPreferences
import app.cache2.CacheStore
import app.content.PublicationRepoImplV2
import app.data.repo.ManifestApi
import app.data.repo.ManifestStore
import org.torvitia.lifeline.data.LifelineApi
import org.torvitia.lifeline.data.generated.v4.manifest.PostListing
import org.torvitia.lifeline.data.generated.v4.manifest.PublicationManifest

/**
 * The publication manifest, as ArchiveListingRepoImpl keeps the archive's: its listings are
 * stored under the key, and it has changed when its hash differs from the one stored by the last
 * completed refresh.
 */
class PublicationDataSource(
    val postListingDao: PostListingDao,
    val manifestSource: ManifestApi<PublicationManifest>,
    val refreshStore: CacheStore,
    val prefs: SharedPreferences,
) : ManifestStore<PublicationManifest> {

    override suspend fun getPostListings(key: String): PublicationManifest? {
        // When the manifest cannot be loaded, this returns before touching storage, so the old
        // listings stay.
        val manifest = manifestSource.loadManifest(key) ?: return null
        val listings = ArrayList<PostListing>()
        // Sections that are null are skipped, and the rest are merged into one list under the same
        // key.
        listOf(manifest.Audio, manifest.Video, manifest.`24hrVideo`, manifest.TextOnly, manifest.Other, manifest.QOTD, manifest.OnThisDay)
            .forEach { it?.let { section -> listings.addAll(section) } }
        // The delete and the save are separate calls, not one transaction here.
        postListingDao.deleteListingsByHash(key)
        postListingDao.saveListings(postListings = listings, postHash = key)
        // The next refresh is due at now plus syncInterval. It is stored only after the listings
        // were saved.
        refreshStore.saveLong(key = REFRESH_KEY, value = System.currentTimeMillis() + LifelineApi.syncInterval)
        return manifest
    }

    /**
     * A failed hash fetch gives false. A fetched hash with no stored hash gives true.
     */
    override suspend fun hasDiff(key: String): Boolean {
        val fetchedHash = manifestSource.loadManifestHash(key)
        return fetchedHash != null && fetchedHash != prefs.getString(PublicationRepoImplV2.CURRENT_MANIFEST_HASH_KEY, null)
    }

    private companion object {
        const val REFRESH_KEY = "PostListingRepo.refreshKey"
    }
}

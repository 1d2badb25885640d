/*
 * Serves an archive manifest, preferring the network source and falling back to listings kept in
 * the database. A successful fetch flattens its audio, video and other lists into one batch,
 * replaces the rows stored under the key, and records when the next refresh is due. A failed fetch
 * rebuilds a manifest from those rows. Change detection compares the remote hash with one held in
 * shared preferences.
 */
package archive

import android.content.SharedPreferences
import app.cache2.CacheStore
import app.data.repo.ManifestApi
import app.data.repo.ManifestStore
import app.posts.PostListingDao
import org.torvitia.lifeline.data.ContentCategory.audio
import org.torvitia.lifeline.data.ContentCategory.collection
import org.torvitia.lifeline.data.ContentCategory.otherWallpaper
import org.torvitia.lifeline.data.ContentCategory.video
import org.torvitia.lifeline.data.LifelineApi
import org.torvitia.lifeline.data.generated.v4.archive.ArchiveManifest
import org.torvitia.lifeline.data.generated.v4.manifest.PostListing

class ArchiveListingRepoImpl(
    val postListingDao: PostListingDao,
    val manifestSource: ManifestApi<ArchiveManifest>,
    val refreshStore: CacheStore,
    val prefs: SharedPreferences,
) : ManifestStore<ArchiveManifest> {

    override suspend fun getPostListings(key: String): ArchiveManifest? {
        val loadedManifest = manifestSource.loadManifest(key)
        if (loadedManifest == null) {
            val result = getFromDb(key)
            // fall back to the stored manifest hash for listings read from the db
            val manifestHash = prefs.getString(MANIFEST_HASH_KEY, "")
            // The rebuilt manifest takes the stored hash, or an empty string when none is stored.
            return result.copy(Hash = manifestHash ?: "")
        }
        // The batch is ordered audio, then video, then other, and null lists are skipped.
        val combinedPostListings = ArrayList<PostListing>().apply {
            loadedManifest.Audio?.let { addAll(it) }
            loadedManifest.Video?.let { addAll(it) }
            loadedManifest.Other?.let { addAll(it) }
        }
        // Deleting first stops rows from an earlier fetch under the same key from piling up
        // alongside the new save.
        postListingDao.deleteListingsByHash(key) // clean db
        postListingDao.saveListings(postListings = combinedPostListings, postHash = key)
        // This stores the absolute time the next sync is due, which is now plus the sync interval.
        refreshStore.saveLong(
            key = REFRESH_KEY,
            value = System.currentTimeMillis() + LifelineApi.syncInterval,
        )
        return loadedManifest
    }

    /**
     * Splits stored rows back by category; the other list holds wallpaper rows followed by
     * collection rows, and BaseUrl is set to an empty string.
     */
    suspend fun getFromDb(key: String): ArchiveManifest {
        // get all from db
        val dbListings = postListingDao.getListingsByCategories(
            listingHash = key,
            categories = arrayOf(audio, video, otherWallpaper, collection),
        )

        // split back out to originals
        val audioListings = dbListings.filter { it.CategoryId == audio.id }
        val videoListings = dbListings.filter { it.CategoryId == video.id }
        val otherPostListings = dbListings.filter {
            it.CategoryId == otherWallpaper.id
        } + dbListings.filter {
            it.CategoryId == collection.id
        }
        // reconstruct manifest
        return ArchiveManifest(
            Audio = audioListings,
            BaseUrl = "",
            Other = otherPostListings,
            Video = videoListings,
        )
    }

    override suspend fun hasDiff(key: String): Boolean {
        val prevHash = prefs.getString(MANIFEST_HASH_KEY, null)
        val fetchedHash = manifestSource.loadManifestHash(key)
        // A failed hash fetch counts as no change, while with no stored hash any fetched hash
        // counts as changed.
        return fetchedHash != null && fetchedHash != prevHash
    }

    private companion object {
        const val MANIFEST_HASH_KEY = "ArchiveListingRepo.manifesthash"
        const val REFRESH_KEY = "ArchiveListingRepo.refreshKey"
    }
}

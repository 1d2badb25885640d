/*
 * Uses the media store from ContentRepositories as a PostListingDao on its own database file.
 * Listings are saved under the keys en and es, read by category, deleted for en and read again.
 * This shows that the key keeps the two sets apart and that the category filter drops the video
 * listing.
 */
package app.posts

import android.app.Application
import app.content2.ContentRepositories
import app.database2.AppDatabase
import app.scope.AppScope
import com.squareup.sqldelight.android.AndroidSqliteDriver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.generated.v4.manifest.PostListing

/** The media store keeps listings under their key, hands them out by category and drops them by key. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PostListingDaoImplTest {
    private val dao: PostListingDao = ContentRepositories(
        AppDatabase(AndroidSqliteDriver(AppDatabase.Schema, RuntimeEnvironment.getApplication(), "listings.db")), AppScope()
    ).mediaStore()

    @Test
    fun listingsAreFilteredByKeyAndCategoryThenDeleted() {
        val audio = PostListing("a", 1, ContentCategory.audio.id)
        dao.saveListings(listOf(audio, PostListing("v", 2, ContentCategory.video.id)), "en")
        // The es listing reuses page id 1, so keeping it apart from en shows the key is part of
        // what identifies a listing.
        dao.saveListings(listOf(PostListing("x", 1, ContentCategory.audio.id)), "es")
        // Asking for audio and qotd returns only the en audio listing: the video one is filtered
        // out and the es one is under another key.
        assertEquals(listOf(audio), dao.getListingsByCategories("en", arrayOf(ContentCategory.audio, ContentCategory.qotd)))
        // deleteListingsByHash is given the key the listings were saved under and removes only
        // those, as the es check after it shows.
        dao.deleteListingsByHash("en")
        assertEquals(emptyList<PostListing>(), dao.getListingsByCategories("en", arrayOf(ContentCategory.audio)))
        assertEquals(1, dao.getListingsByCategories("es", arrayOf(ContentCategory.audio)).size)
    }
}

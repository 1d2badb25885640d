/*
 * Saves one post through ContentRepository and one collection through CollectionRepository into
 * the same database, then reads the collection back. The collection lists two child links: page
 * 71, which the post save stored, and page 72, which nothing stored. Links are read back as saved
 * while child posts come only from stored posts. Deleting the collection removes post 71 as well.
 */
package app.content2

import android.app.Application
import app.database2.AppDatabase
import app.scope.AppScope
import com.squareup.sqldelight.android.AndroidSqliteDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.generated.v4.content.Contents
import org.torvitia.lifeline.data.generated.v4.content.Notification
import org.torvitia.lifeline.data.generated.v4.content.PostContent
import org.torvitia.lifeline.data.generated.v4.content.other.ChildPostListing
import org.torvitia.lifeline.data.generated.v4.content.other.CollectionContent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A collection saved with its children reads back with the child posts, and deleting it removes them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CollectionRepositoryTest {
    /**
     * Both repositories share this AppDatabase, so a post saved by one can be read as a child by
     * the other.
     */
    private val db = AppDatabase(AndroidSqliteDriver(AppDatabase.Schema, RuntimeEnvironment.getApplication(), "content.db"))
    private val collections = CollectionRepository(db, AppScope())
    private val posts = ContentRepository(db, AppScope())

    @Test
    fun collectionWithChildrenReadsBackAndDeletesChildren() {
        // The post's page id is 71 and its master page id 70. A non-zero master page id lets
        // ContentRepository write it. Its hash "ch" matches the first child link below.
        posts.saveCollections("en", listOf(PostContent(emptyList(), 4, 1, 4, Contents("body", "sum"), "2030", 1, 70,
            null, 71, "2024", 3, "Child", false, "ch")))
        // The collection's page id is 60. Its children are given by hash and page id, and only the
        // first refers to a stored post.
        collections.saveCollections("en", listOf(CollectionContent(emptyList(), ContentCategory.collection.id,
            listOf(ChildPostListing("ch", 71), ChildPostListing("gone", 72)), 0, 9, "2030", 1, 60, Notification("s", "c", "t"),
            60, "2024", 3, "Coll", true, "cf")))

        val read = collections.getCollectionWithChildren(60, "en")!!
        assertEquals(listOf("Coll", "cf"), listOf(read.collection.Title, read.collection.FileHash))
        // The link to 72 reads back even though no post 72 exists.
        assertEquals(listOf(71, 72), read.collection.Children.map { it.PageId })
        // A child link whose post is not stored is left out of the posts.
        assertEquals(listOf("Child"), read.childPosts.map { it.Title })
        assertEquals(listOf(60), collections.getCollectionsWithChildren("en").map { it.collection.PageId })
        // The count covers collections of the given language only, here one.
        assertEquals(1L, collections.getCollectionCount("en"))

        // Deleting by collection page id 60 must also remove post 71 that it listed, as the final
        // assertion checks.
        collections.deleteCollections("en", arrayListOf(60))
        assertNull(collections.getCollectionContent(60, "en"))
        assertNull(posts.getCollectionContent(71, "en"))
    }
}

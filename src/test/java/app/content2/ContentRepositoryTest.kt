/*
 * Saves posts through ContentRepository and checks page 5 field by field: its one asset, that
 * asset's one video rendition, the notification and the text. Page 5 is saved a second time with a
 * new title, which shows a save replaces the stored post rather than adding one. Page 6, saved
 * with master page id 0, is left out. Deleting page 5 leaves the language empty.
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
import org.torvitia.lifeline.data.generated.v4.content.Asset
import org.torvitia.lifeline.data.generated.v4.content.Contents
import org.torvitia.lifeline.data.generated.v4.content.Notification
import org.torvitia.lifeline.data.generated.v4.content.PostContent
import org.torvitia.lifeline.data.generated.v4.content.video.VideoMetadata
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A post saved through the post store reads back with its assets, video renditions, notification and text. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentRepositoryTest {
    /**
     * Each test instance opens content.db through its own driver.
     */
    private val store = ContentRepository(
        AppDatabase(AndroidSqliteDriver(AppDatabase.Schema, RuntimeEnvironment.getApplication(), "content.db")), AppScope()
    )

    /**
     * Builds a post with one asset carrying the post's own page id and one 720-high rendition.
     */
    private fun post(pageId: Int, masterPageId: Int, title: String) = PostContent(
        listOf(Asset("box", "https://x/a", "a.mp4", 31, "tags", pageId, 1, 2,
            listOf(VideoMetadata(800, "2024", "a-720.mp4", 720, 31, 1, 5000, 700, 1280)))),
        4, 0, 4, Contents("body", "sum"), "2030-01-01", 1, masterPageId, Notification("bell", "text", "hi"),
        pageId, "2024-01-01", 3, title, true, "h1"
    )

    @Test
    fun savedPostReadsBackAndIsDeleted() {
        store.saveCollections("en", listOf(post(5, 50, "First"), post(6, 0, "skipped")))
        // Saving page 5 again replaces the stored copy, which is why the title reads back as
        // Second.
        store.saveCollections("en", listOf(post(5, 50, "Second")))

        val read = store.getCollectionContent(5, "en")!!
        assertEquals("Second", read.Title)
        assertEquals(listOf("a.mp4"), read.Assets.map { it.FileName })
        // VideoMetadata is nullable, hence the !!; a rendition list lost on save would fail here.
        assertEquals(listOf("a-720.mp4"), read.Assets[0].VideoMetadata!!.map { it.FileName })
        assertEquals(Notification("bell", "text", "hi"), read.Notification)
        assertEquals(Contents("body", "sum"), read.Contents)
        // A post whose masterPageId is 0 is not written.
        assertNull(store.getCollectionContent(6, "en"))
        // One post counted: the re-save of page 5 added no row and page 6 was skipped.
        assertEquals(1L, store.getCollectionCount("en"))

        store.deleteCollections("en", arrayListOf(5))
        assertNull(store.getCollectionContent(5, "en"))
        // loadCollections returns every post of the language, none once page 5 is deleted.
        assertEquals(0, store.loadCollections("en").size)
    }
}

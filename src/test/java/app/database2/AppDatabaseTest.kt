/*
 * Drives the generated query classes of AppDatabase directly on an SQLite driver. A publication
 * row is inserted, updated and read back, then found through the paged key query and the language
 * count. An asset with one video metadata row is joined back to it, and a collection child is
 * stored under it. Deleting the publication and its assets by page id leaves neither.
 */
package app.database2

import android.app.Application
import com.squareup.sqldelight.android.AndroidSqliteDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The content database opens on SQLite and what its query classes store reads back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppDatabaseTest {
    /**
     * Opens content.db with the schema AppDatabase declares.
     */
    private val db = AppDatabase(AndroidSqliteDriver(AppDatabase.Schema, RuntimeEnvironment.getApplication(), "content.db"))

    @Test
    fun publicationWithAssetsAndChildrenReadsBack() {
        val pubs = db.publicationQueries
        pubs.insertPublication(5, 50, 0, 2, 7, 1, 3, "2030-01-01", "2024-01-01", "Title", "hash1", "en", true)
        // The update binds its WHERE pageId and language last; a wrong order would leave the row as it was.
        pubs.updatePublication(5, 50, 0, 2, 7, 1, 3, "2030-01-01", "2024-01-02", "New", "hash2", "en", false)
        val row = pubs.selectContentByPageId(5).executeAsOne()
        assertEquals(listOf("New", "hash2", "2024-01-02", false), listOf(row.title, row.fileHash, row.publishDate, row.useLocalTime))
        // With language en, the value 2 the insert carried in its fourth argument, 25 and 0, the
        // paged key query returns page 5.
        assertEquals(listOf(5L), pubs.selectPagedPostKeys("en", arrayListOf(2L), 25, 0).executeAsList().map { it.pageId })
        assertEquals(1L, pubs.countContentForLanguage("en").executeAsOne())

        // The asset's first argument, 9, reads back as maid, and its second, 5, is the
        // publication's page id.
        db.assetQueries.insert(9, 5, "url", "box", "a.mp4", "tags", 1, 2)
        // The metadata's second argument matches the asset's id 9, and the joined row below
        // carries its file name and width 640.
        db.videoMetadataQueries.insert(1, 9, "v.mp4", "2024", 100, 90, 1000, 640, 480)
        val asset = db.assetQueries.getByPageIdWithMetadata(5).executeAsOne()
        assertEquals(listOf(9L, "a.mp4", "v.mp4", 640L), listOf(asset.maid, asset.assetFileName, asset.videoFileName, asset.width))

        db.collectionChildQueries.insert(6, "childHash", 5)
        // The child row keeps its own page id 6 and hash under collection page 5.
        assertEquals(listOf(6L to "childHash"), db.collectionChildQueries.getByCollectionPageId(5).executeAsList().map { it.pageId to it.fileHash })

        // Each table is cleared by its own deleteByPageId call.
        pubs.deleteByPageId(5)
        db.assetQueries.deleteByPageId(5)
        assertNull(pubs.selectContentByPageId(5).executeAsOneOrNull())
        assertEquals(0, db.assetQueries.getByPageIdWithMetadata(5).executeAsList().size)
    }
}

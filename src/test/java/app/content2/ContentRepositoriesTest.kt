/*
 * Builds ContentRepositories over a fresh content database and tests two of the stores it hands
 * out through the DataAccessors interface. The quote store saves a whole QOTDContent and reads it
 * back by equality, then deletes it by page id. The On This Day store saves one page with one
 * section and reads it by page id, in the listing and as a count. Both pages carry the same
 * message value, so both round trips cover stored messages.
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
import org.torvitia.lifeline.data.generated.v4.content.Asset
import org.torvitia.lifeline.data.generated.v4.content.MessagesOnThisDay
import org.torvitia.lifeline.data.generated.v4.content.otd.Content
import org.torvitia.lifeline.data.generated.v4.content.otd.OTDContent
import org.torvitia.lifeline.data.generated.v4.content.qotd.Contents
import org.torvitia.lifeline.data.generated.v4.content.qotd.QOTDContent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The quote and On This Day stores that DataAccessors hands out keep what they save, messages and sections included. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentRepositoriesTest {
    /**
     * Typed as DataAccessors so the test reaches the stores only through that interface's methods.
     */
    private val stores: DataAccessors = ContentRepositories(
        AppDatabase(AndroidSqliteDriver(AppDatabase.Schema, RuntimeEnvironment.getApplication(), "content.db")), AppScope()
    )
    private val message = MessagesOnThisDay("65-0725M", 12, 1, "Attraction")

    @Test
    fun quoteOfTheDayReadsBackWithMessagesAndIsDeleted() {
        // Master page id 80, page id 81; deletion below uses 81.
        val qotd = QOTDContent(null, ContentCategory.qotd.id, 0, 2, Contents(listOf(message), "q.m4a", "quote", "John 3", "text", "2024", "Q"),
            "2030", 1, 80, null, 81, "2024", 3, "Quote", false, "qh")
        stores.qotdStore().saveCollections("en", listOf(qotd))
        // Comparing whole objects means every field, the nested Contents and its message list
        // included, must read back unchanged.
        assertEquals(listOf(qotd), stores.qotdStore().loadCollections("en"))
        stores.qotdStore().deleteCollections("en", arrayListOf(81))
        assertNull(stores.qotdStore().getCollectionContent(81, "en"))
    }

    @Test
    fun onThisDayReadsBackWithSectionsAndTheirAssets() {
        // The asset's page id 91 equals the section's id 91, while the On This Day page itself is
        // 90.
        val asset = Asset("box", "https://x/s", "s.jpg", 41, "", 91, 1, 1, emptyList())
        val otd = OTDContent(emptyList(), ContentCategory.otherTapeHistory.id, 0, 5,
            listOf(Content(listOf(asset), "section", listOf(message), true, 91, "2024", 1, "sum", "Then")),
            "2030", 1, 90, null, 90, "2024", 3, "OTD", true, "oh")
        stores.otdStore().saveCollections("en", listOf(otd))
        val read = stores.otdStore().getCollectionContent(90, "en")!!
        // Only Contents is compared, so the sections with their assets and messages are what this
        // round trip checks.
        assertEquals(otd.Contents, read.Contents)
        assertEquals(listOf(90), stores.otdStore().loadCollections("en").map { it.PageId })
        // One page stored for the language gives a count of 1.
        assertEquals(1L, stores.otdStore().getCollectionCount("en"))
    }
}

/*
 * Tests ListingDiffer with three remote and three stored listings, passed remote first. Page 1 is
 * unchanged. Page 2 has a new first field. Page 3 exists only in the stored set and page 4 only in
 * the remote set.
 */
package app.content

import org.junit.Assert.assertEquals
import org.junit.Test
import org.torvitia.lifeline.data.generated.v4.manifest.PostListing

class ListingDifferTest {
    @Test
    fun changedAndNewPagesAreSavedChangedAndGonePagesDeleted() {
        val stored = listOf(PostListing("a", 1, 25), PostListing("b", 2, 25), PostListing("c", 3, 25))
        val remote = listOf(PostListing("a", 1, 25), PostListing("b2", 2, 25), PostListing("d", 4, 25))

        val diff = ListingDiffer().diff(remote, stored)

        assertEquals(setOf(2, 4), diff.postsToSave.map { it.PageId }.toSet())
        // Page 2 is in both sets, so a changed page is both deleted and saved, while the unchanged
        // page 1 is in neither.
        assertEquals(setOf(2, 3), diff.postsToDelete.map { it.PageId }.toSet())
    }
}

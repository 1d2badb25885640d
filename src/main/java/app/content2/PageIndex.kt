/*
 * Keeps stored page ids in the post listing table. addPage inserts a row and isPagePresent checks
 * whether one exists. Each of the two delete methods removes the row inside its own transaction.
 */
package app.content2

import app.database2.AppDatabase

class PageIndex(private val database: AppDatabase) : PageExistence {
    override fun isPagePresent(pageId: Int): Boolean {
        return database.postListingQuery.selectPage(pageId.toLong()).executeAsOneOrNull() != null
    }

    fun deletePage(pageId: Int) {
        database.transaction {
            database.postListingQuery.deleteOfflinePost(pageId = pageId.toLong())
        }
    }

    fun removePage(pageId: Int) {
        database.transaction {
            database.postListingQuery.deleteOfflinePost(pageId.toLong())
        }
    }

    fun addPage(pageId: Int) {
        database.postListingQuery.insertOfflinePost(pageId.toLong())
    }
}

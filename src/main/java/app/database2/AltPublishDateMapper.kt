/*
 * Builds a PagedPostKeysOffline from its three arguments in the same order. Its type matches the
 * mapper that AltPublishDateCursorMapper takes.
 */
package app.database2

import app.query.PagedPostKeysOffline

object AltPublishDateMapper : (Long, Long, String) -> PagedPostKeysOffline {
    override fun invoke(pageId: Long, masterPageId: Long, PublishDate: String): PagedPostKeysOffline {
        return PagedPostKeysOffline(pageId, masterPageId, PublishDate)
    }
}

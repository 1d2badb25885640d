/*
 * Builds a PagedPostKeys from its three arguments in order. Its type matches the mapper that
 * PublishDateCursorMapper takes.
 */
package app.database2

import app.query.PagedPostKeys

object PublishDateMapper : (Long, Long, String) -> PagedPostKeys {
    override fun invoke(PageId: Long, MasterPageId: Long, PublishDate: String): PagedPostKeys {
        return PagedPostKeys(PageId, MasterPageId, PublishDate)
        }
    }

/*
 * Reads twelve columns of the current cursor row in a fixed order and passes them to the supplied
 * function to build a ContentForPageId.
 */
package app.database2

import app.query.ContentForPageId
import com.squareup.sqldelight.db.SqlCursor

class RegularRecordCursorMapper(val mapper: (PageId: Long, MasterPageId: Long, CollectionItem: Long, ContentId: Long,
                                             ContentCategoryId: Long, ExpireDate: String, PublishDate: String, Size: Long, Height: Long, Summary: String,
                                             UseLocalTime: Boolean, FileHash: String) -> ContentForPageId) : (SqlCursor) -> ContentForPageId {
  override operator fun invoke(cursor: SqlCursor): ContentForPageId {
    // Column 10 is stored as a long, and UseLocalTime is true only when it equals 1. A null in any
    // column throws.
    return mapper(cursor.getLong(0)!!, cursor.getLong(1)!!, cursor.getLong(2)!!, cursor.getLong(3)!!,
        cursor.getLong(4)!!, cursor.getString(5)!!, cursor.getString(6)!!, cursor.getLong(7)!!,
        cursor.getLong(8)!!, cursor.getString(9)!!, cursor.getLong(10)!! == 1L, cursor.getString(11)!!)
  }
}

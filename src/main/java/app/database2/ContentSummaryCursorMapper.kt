/*
 * Reads the first two columns of the current cursor row as strings and passes them in order to the
 * supplied function, which builds a ContentEntry.
 */
package app.database2

import app.content.ContentEntry
import com.squareup.sqldelight.db.SqlCursor

class ContentSummaryCursorMapper(
    val mapper: (
        Content: String,
        Summary: String
    ) -> ContentEntry
) : (SqlCursor) -> ContentEntry {
    override operator fun invoke(cursor: SqlCursor): ContentEntry {
        // A null in either column throws before the mapper is called.
        return mapper(
            cursor.getString(0)!!, cursor.getString(1)!!
        )
    }
}

/*
 * Builds a ContentForPageId from twelve values passed through in order. Its type matches the
 * mapper that RegularRecordCursorMapper takes.
 */
package app.database2

import app.query.ContentForPageId

object VideoRecordMapper : (Long, Long, Long, Long, Long, String, String, Long, Long, String, Boolean, String) -> ContentForPageId {
    override fun invoke(
        PageId: Long,
        MasterPageId: Long,
        CollectionItem: Long,
        ContentId: Long,
        ContentCategoryId: Long,
        ExpireDate: String,
        PublishDate: String,
        Size: Long,
        Height: Long,
        Summary: String,
        UseLocalTime: Boolean,
        FileHash: String
    ): ContentForPageId {
        // Several arguments share a type, so only this exact order keeps each value in its own
        // field.
        return ContentForPageId(
            PageId, MasterPageId, CollectionItem, ContentId, ContentCategoryId, ExpireDate, PublishDate, Size,
            Height, Summary, UseLocalTime, FileHash
        )
    }
}

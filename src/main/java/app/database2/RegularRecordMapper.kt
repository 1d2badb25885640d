/*
 * Builds an AllContentForLanguageAndCategoryList from twelve values, passed through in the order
 * they are given.
 */
package app.database2

import app.query.AllContentForLanguageAndCategoryList

object RegularRecordMapper : (Long, Long, Long, Long, Long, String, String, Long, Long, String, Boolean, String) -> AllContentForLanguageAndCategoryList {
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
    ): AllContentForLanguageAndCategoryList {
        // The order must match the constructor's. Same-typed values such as Size and Height, or
        // the three strings, would compile if swapped but would land in the wrong fields.
        return AllContentForLanguageAndCategoryList(
            PageId, MasterPageId, CollectionItem, ContentId, ContentCategoryId, ExpireDate, PublishDate, Size, Height,
            Summary, UseLocalTime, FileHash
        )
    }
}

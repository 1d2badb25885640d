/*
 * Turns one cursor row of the asset-with-metadata SELECT into a T by reading sixteen columns by
 * position and handing them to the supplied function, which AssetQueries sets to
 * AssetFactory::invoke. The column indexes must match the SELECT list order exactly, or values
 * shift into the wrong fields.
 */
package app.database2

import com.squareup.sqldelight.db.SqlCursor

class AssetWithMetadataMapper<T: Any>(private val mapper: (maid: Long, pageId: Long, digitalAssetUrl: String, container: String, assetFileName: String, multimediaTags: String, sortOrder: Long, type: Long, metaDataId: Long?, videoFileName: String?, bitRate: Long?, targetBitRate: Long?, height: Long?, width: Long?, size: Long?, dateCreated: String?) -> T)
    : (SqlCursor) -> T {
    override fun invoke(cursor: SqlCursor): T {
        // Columns 0 to 7 come from Asset and are asserted non-null, so a NULL in any of them
        // throws NullPointerException.
        val maid = cursor.getLong(0)!!
        val pageId = cursor.getLong(1)!!
        val digitalAssetUrl = cursor.getString(2)!!
        val container = cursor.getString(3)!!
        val assetFileName = cursor.getString(4)!!
        val multimediaTags = cursor.getString(5)!!
        val sortOrder = cursor.getLong(6)!!
        val type = cursor.getLong(7)!!
        // Columns 8 to 15 come from the LEFT JOINed VideoMetadata and are all NULL for an asset
        // without metadata, so these stay nullable.
        val metaDataId = cursor.getLong(8)
        val videoFileName = cursor.getString(9)
        val bitRate = cursor.getLong(10)
        val targetBitRate = cursor.getLong(11)
        val height = cursor.getLong(12)
        val width = cursor.getLong(13)
        val size = cursor.getLong(14)
        val dateCreated = cursor.getString(15)
        return mapper(
            maid,
            pageId,
            digitalAssetUrl,
            container,
            assetFileName,
            multimediaTags,
            sortOrder,
            type,
            metaDataId,
            videoFileName,
            bitRate,
            targetBitRate,
            height,
            width,
            size,
            dateCreated
        )
    }
}

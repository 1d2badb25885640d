/*
 * Adapts the sixteen columns of the asset-with-metadata query into a ByPageIdWithMetadata, passing
 * each argument through in the same order. AssetQueries hands AssetFactory::invoke to
 * AssetWithMetadataMapper, which reads the cursor and calls it. The last eight parameters are
 * nullable because they come from the LEFT JOINed VideoMetadata side.
 */
package app.database2

import kotlin.jvm.functions.Function16
import app.query.ByPageIdWithMetadata

@Suppress("UnnecessaryVariable")
object AssetFactory : Function16<Long, Long, String, String, String, String, Long, Long, Long?, String?, Long?, Long?, Long?, Long?, Long?, String?, ByPageIdWithMetadata> {
    override fun invoke(
        maid: Long,
        pageId: Long,
        digitalAssetUrl: String,
        container: String,
        assetFileName: String,
        multimediaTags: String,
        sortOrder: Long,
        type: Long,
        metaDataId: Long?,
        videoFileName: String?,
        bitRate: Long?,
        targetBitRate: Long?,
        height: Long?,
        width: Long?,
        size: Long?,
        dateCreated: String?
    ) = ByPageIdWithMetadata(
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

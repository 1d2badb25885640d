/*
 * One asset tied to its page by PageId, with a sort order, type code and nullable video metadata
 * list.
 */
package org.torvitia.lifeline.data.generated.v4.content

import org.torvitia.lifeline.data.generated.v4.content.video.VideoMetadata

data class Asset(
    val Container: String,
    val DigitalAssetUrl: String,
    val FileName: String,
    val Maid: Int,
    val MultimediaTags: String,
    val PageId: Int,
    val SortOrder: Int,
    val Type: Int,
    val VideoMetadata: List<VideoMetadata>?
)

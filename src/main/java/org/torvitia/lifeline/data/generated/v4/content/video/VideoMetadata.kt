/*
 * Holds one video file's metadata: its pixel width and height, actual and target bit rates, size,
 * identifiers, file name and creation date.
 */
package org.torvitia.lifeline.data.generated.v4.content.video

data class VideoMetadata(
    val BitRate: Int,
    val DateCreated: String,
    val FileName: String,
    val Height: Int,
    val Maid: Long,
    val MetaDataId: Long,
    val Size: Long,
    val TargetBitRate: Int,
    val Width: Int
)

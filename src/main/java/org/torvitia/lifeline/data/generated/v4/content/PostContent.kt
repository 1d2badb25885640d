/*
 * One post with its assets, text, optional notification and publish fields, exposed as Diffable by
 * page, category and file hash.
 */
package org.torvitia.lifeline.data.generated.v4.content

import org.torvitia.lifeline.data.generated.v4.Diffable

/**
 * FileHash is a var marked transient, so it can be assigned after construction and JVM
 * serialization skips it.
 */
data class PostContent(
    val Assets: List<Asset>,
    override val CategoryId: Int,
    val CollectionItem: Int,
    val ContentCategoryId: Int,
    val Contents: Contents,
    val ExpireDate: String,
    val LifelineType: Int,
    val MasterPageId: Int,
    val Notification: Notification?,
    override val PageId: Int,
    val PublishDate: String,
    val PublishStatus: Int,
    val Title: String,
    val UseLocalTime: Boolean,
    @Transient override var FileHash: String = "",
) : Diffable

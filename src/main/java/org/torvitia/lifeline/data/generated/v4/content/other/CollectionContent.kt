/*
 * Describes a collection page: its assets, optional notification, publishing fields and the
 * listings of its child posts by page id and hash.
 */
package org.torvitia.lifeline.data.generated.v4.content.other

import org.torvitia.lifeline.data.generated.v4.Diffable
import org.torvitia.lifeline.data.generated.v4.content.Asset
import org.torvitia.lifeline.data.generated.v4.content.Notification

/**
 * FileHash is a mutable field marked transient on the JVM, so field-based JVM serializers skip it.
 * It defaults to empty and can be assigned after construction.
 */
data class CollectionContent(
    val Assets: List<Asset>,
    override val CategoryId: Int,
    val Children: List<ChildPostListing>,
    val CollectionItem: Int,
    val ContentCategoryId: Int,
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

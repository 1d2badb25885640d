/*
 * Describes a whole on-this-day page with its nested Content entries, and exposes its category id,
 * page id and file hash through Diffable.
 */
package org.torvitia.lifeline.data.generated.v4.content.otd

import org.torvitia.lifeline.data.generated.v4.Diffable
import org.torvitia.lifeline.data.generated.v4.content.Asset
import org.torvitia.lifeline.data.generated.v4.content.Notification

/**
 * FileHash is the only mutable property and sits in the primary constructor, so assigning it after
 * construction changes what equals and hashCode return.
 */
data class OTDContent(
    val Assets: List<Asset>,
    override val CategoryId: Int,
    val CollectionItem: Int,
    val ContentCategoryId: Int,
    val Contents: List<Content>,
    val ExpireDate: String,
    val LifelineType: Int,
    val MasterPageId: Int,
    val Notification: Notification?,
    override val PageId: Int,
    val PublishDate: String,
    val PublishStatus: Int,
    val Title: String,
    val UseLocalTime: Boolean,
    // Not serialized; may be assigned after construction
    @Transient
    override var FileHash: String = "",
) : Diffable

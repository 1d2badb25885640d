/*
 * Immutable record for one entry of an on-this-day page; OTDContent keeps a list of these in
 * Contents, each entry with its own assets, messages and sort id.
 */
package org.torvitia.lifeline.data.generated.v4.content.otd

import org.torvitia.lifeline.data.generated.v4.content.Asset
import org.torvitia.lifeline.data.generated.v4.content.MessagesOnThisDay

data class Content(
    val Assets: List<Asset>,
    val Contents: String,
    val MessagesOnThisDay: List<MessagesOnThisDay>,
    val OnThisDayPlus: Boolean,
    val PageId: Int,
    val PublishDate: String,
    val SortId: Int,
    val Summary: String,
    val Title: String
)

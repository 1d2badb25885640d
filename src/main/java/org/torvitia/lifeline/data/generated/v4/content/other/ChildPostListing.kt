/*
 * Holds the page id and file hash of one child post, with its category defaulting to zero.
 */
package org.torvitia.lifeline.data.generated.v4.content.other

import org.torvitia.lifeline.data.generated.v4.Diffable

data class ChildPostListing(
    override val FileHash: String,
    override val PageId: Int,
    override val CategoryId: Int = 0
) : Diffable, RemoteListing

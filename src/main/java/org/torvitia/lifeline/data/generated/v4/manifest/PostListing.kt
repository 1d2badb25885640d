package org.torvitia.lifeline.data.generated.v4.manifest

import org.torvitia.lifeline.data.generated.v4.Diffable
import org.torvitia.lifeline.data.generated.v4.content.other.RemoteListing

/**
 * Wraps a post's file hash together with its page and category ids.
 */
data class PostListing(
    override val FileHash: String,
    override val PageId: Int,
    override val CategoryId: Int
) : Diffable, RemoteListing

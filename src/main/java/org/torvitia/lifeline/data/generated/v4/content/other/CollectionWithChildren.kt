/*
 * Pairs a collection with the full post content of its child posts.
 */
package org.torvitia.lifeline.data.generated.v4.content.other

import org.torvitia.lifeline.data.generated.v4.content.PostContent

data class CollectionWithChildren(
    val collection: CollectionContent,
    val childPosts: List<PostContent>
)

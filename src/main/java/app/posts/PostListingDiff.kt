package app.posts

import org.torvitia.lifeline.data.generated.v4.content.other.RemoteListing

/**
 * The pages to fetch and store (new or changed) and the pages to remove (gone or changed).
 */
class PostListingDiff(add: List<RemoteListing>, remove: List<RemoteListing>) {
    /**
     * A changed page is in both lists.
     */
    val postsToSave: List<RemoteListing> = add
    val postsToDelete: List<RemoteListing> = remove
}

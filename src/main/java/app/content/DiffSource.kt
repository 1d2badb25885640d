package app.content

import app.posts.PostListingDiff
import org.torvitia.lifeline.data.generated.v4.content.other.RemoteListing

/**
 * Compares the remote listings with the stored ones.
 */
interface DiffSource<T> {
    /**
     * T is the stored listing type; the result compares both lists.
     */
    fun diff(remotePostListings: List<RemoteListing>, oldPostListings: List<T>): PostListingDiff
}

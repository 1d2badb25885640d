package app.posts

import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.generated.v4.manifest.PostListing

/**
 * Stored manifest listings, grouped under the key (listing hash) they were saved with.
 */
interface PostListingDao {
    fun deleteListingsByHash(listingHash: String)
    /**
     * postHash is the same key that the other two methods call listingHash.
     */
    fun saveListings(postListings: List<PostListing>, postHash: String)
    fun getListingsByCategories(listingHash: String, categories: Array<ContentCategory>): List<PostListing>
}

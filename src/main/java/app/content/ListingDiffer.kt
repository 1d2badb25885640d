/*
 * Compares remote listings with old ones by PageId and builds a PostListingDiff of what to add and
 * what to remove.
 */
package app.content

import app.posts.PostListingDiff
import org.torvitia.lifeline.data.generated.v4.Diffable
import org.torvitia.lifeline.data.generated.v4.content.other.RemoteListing
import org.torvitia.lifeline.data.generated.v4.manifest.PostListing

class ListingDiffer : DiffSource<Diffable> {
    // Diff and produce updates.
    override fun diff(
        remotePostListings: List<RemoteListing>,
        oldPostListings: List<Diffable>
    ): PostListingDiff {
        val add = mutableListOf<RemoteListing>()
        val remove = mutableListOf<RemoteListing>()

        // toMap keeps the last entry for a repeated PageId, so duplicate ids collapse to one.
        val newMap = remotePostListings.map { it.PageId to it }.toMap()
        val oldMap = oldPostListings.map { it.PageId to it }.toMap()

        oldMap.forEach { (k, v) ->
            val newValue = newMap[k]
            // exists is true when the PageId is gone remotely. changed compares FileHash, so old
            // hash a against new hash b counts as a change, while a missing new value goes to the
            // first branch.
            val exists = newValue == null
            val changed = newValue?.FileHash != v.FileHash

            if (exists) {
                // item deleted.
                add.add(PostListing(v.FileHash, v.PageId, v.CategoryId))
            } else if (changed && newValue != null) {
                // item changed
                add.add(newValue)
                remove.add(newValue)
            }
        }

        //add new items.
        newMap.forEach { (k, v) ->
            val oldValue = oldMap[k]
            val exists = oldValue == null

            if (exists) {
                // item added
                remove.add(v)
            }
        }

        // The local lists swap roles here: add receives new and changed remote listings, and
        // remove receives rebuilt PostListings for deleted ids plus the changed ones.
        return PostListingDiff(
            add = remove,
            remove = add
        )
    }

}

package app.content2

import model.ContentFilterItem
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.generated.v4.content.PostContent
import org.torvitia.lifeline.data.generated.v4.manifest.PostListing

/**
 * Adds the listing of stored posts and the paged reads of their keys, filtered by category.
 */
interface PostContentHandler : ContentStore<PostContent> {
    fun savePostSection(filterPageIdCursor: Int, vgrLanguageCode: String, filter: List<ContentCategory>): ArrayList<ContentFilterItem>
    fun listPostContents(vgrLanguageCode: String): ArrayList<PostListing>
    fun savePostContent(savePageIdCursorKey: Int, filterPageIdCursors: Int, vgrLanguageCode: String, filter: List<ContentCategory>): ArrayList<ContentFilterItem>
}

package app.content2

import app.query.ContentForPageId
import org.torvitia.lifeline.data.generated.v4.content.PostContent

/**
 * Adds section-level and per-section writes to post content storage; both return stored page rows.
 */
interface PostContentHandler : ContentStore<PostContent> {
    fun savePostSection(pageId: Int, languageCode: String, sections: List<PostContent.Section>): ArrayList<ContentForPageId>
    fun listPostContents(languageCode: String): ArrayList<PostContent>
    fun savePostContent(pageId: Int, sectionId: Int, languageCode: String, contents: List<PostContent>): ArrayList<ContentForPageId>
}

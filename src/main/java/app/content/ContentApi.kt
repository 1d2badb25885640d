package app.content

import org.torvitia.lifeline.data.generated.v4.content.PostContent
import org.torvitia.lifeline.data.generated.v4.content.otd.OTDContent
import org.torvitia.lifeline.data.generated.v4.content.other.CollectionContent
import org.torvitia.lifeline.data.generated.v4.content.qotd.QOTDContent

/**
 * Loads one page of content by its page id; null when the host has no body for it.
 */
interface ContentApi {
    /**
     * All four take the same page id and suspend, so they run from a coroutine; only the returned
     * content type differs.
     */
    suspend fun getPostContent(contentId: Int): PostContent?
    suspend fun getCollectionContent(contentId: Int): CollectionContent?
    suspend fun getOtdContent(contentId: Int): OTDContent?
    suspend fun getQotdContent(contentId: Int): QOTDContent?
}

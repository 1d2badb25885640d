package model

import org.torvitia.lifeline.data.ContentCategory

/**
 * A stored post's page id with the category it is filtered by.
 */
data class ContentFilterItem(
    val pageId: Int,
    val category: ContentCategory
)

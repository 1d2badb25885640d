package app.content

/**
 * Row of RegularContents.sq:getByPageId: a page's content and its summary.
 */
data class ContentEntry(
    val content: String,
    val summary: String
)

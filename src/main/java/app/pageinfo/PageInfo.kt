/*
 * Holds one page's identifiers, sort key and title. toString prints them as a bracketed multi-line
 * block headed GetByPageId.
 */
package app.pageinfo

data class PageInfo(
        val pageId: Long,
        val productIdentityId: Long,
        val productId: String,
        val sortId: Long,
        val title: String
) {
    override fun toString(): String = """
  |GetByPageId [
  |  PageId: $pageId
  |  ProductIdentityId: $productIdentityId
  |  ProductId: $productId
  |  SortId: $sortId
  |  Title: $title
  |]
  """.trimMargin()
}

/*
 * Holds one page's content and metadata as an immutable record with a labelled multi-line text
 * form.
 */
package pagecontent

data class PageRecord(
    val pageId: Long,
    val onThisDayRootPageId: Long,
    val contents: String,
    val onThisDayPlus: Boolean,
    val publishDate: String,
    val sortId: Long,
    val summary: String,
    val otdTitle: String,
    val productId: String?,
    val productIdentityId: Long?,
    val messageTitle: String?

) {

    /**
     * trimMargin strips each line's leading whitespace through the pipe, so every field prints on
     * its own indented line inside the GetByPageId brackets.
     */
    override fun toString(): String = """
  |GetByPageId [
  |  PageId: $pageId
  |  OnThisDayRootPageId: $onThisDayRootPageId
  |  Contents: $contents
  |  OnThisDayPlus: $onThisDayPlus
  |  PublishDate: $publishDate
  |  SortId: $sortId
  |  Summary: $summary
  |  OTDTitle: $otdTitle
  |  ProductId: $productId
  |  ProductIdentityId: $productIdentityId
  |  MessageTitle: $messageTitle
  |]
  """.trimMargin()
}

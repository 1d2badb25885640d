/*
 * Holds a page id, a category id and a publish date kept as text, compared field by field.
 */
package app.query

public class PagedPostKeys(
  public val pageId: Long,
  public val categoryId: Long,
  public val publishDate: String,
) {
  override fun equals(other: Any?): kotlin.Boolean {
    if (this === other) return true
    if (other !is PagedPostKeys) return false
    if (pageId != other.pageId) return false
    if (categoryId != other.categoryId) return false
    if (publishDate != other.publishDate) return false
    return true
  }

  /**
   * Gives pageId's hash * 961 + categoryId's hash * 31 + publishDate's hash; a Long hashes by
   * folding its high and low 32 bits together.
   */
  override fun hashCode(): Int {
    var result = pageId.hashCode()
    result = 31 * result + categoryId.hashCode()
    result = 31 * result + publishDate.hashCode()
    return result
  }

  override fun toString(): String = """
  |GetPagedPostKeys [
  |  PageId: $pageId
  |  CategoryId: $categoryId
  |  PublishDate: $publishDate
  |]
  """.trimMargin()
}

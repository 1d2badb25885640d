/*
 * Has the same three fields as PagedPostKeys but is a distinct type, so an instance never equals a
 * PagedPostKeys with the same values.
 */
package app.query

public class PagedPostKeysOffline(
  public val pageId: Long,
  public val categoryId: Long,
  public val publishDate: String,
) {
  override fun equals(other: Any?): kotlin.Boolean {
    if (this === other) return true
    if (other !is PagedPostKeysOffline) return false
    if (pageId != other.pageId) return false
    if (categoryId != other.categoryId) return false
    if (publishDate != other.publishDate) return false
    return true
  }

  /**
   * Example: pageId 1, categoryId 2 and a date hashing to h give 961 + 62 + h.
   */
  override fun hashCode(): Int {
    var result = pageId.hashCode()
    result = 31 * result + categoryId.hashCode()
    result = 31 * result + publishDate.hashCode()
    return result
  }

  override fun toString(): String = """
  |GetPagedPostKeysOffline [
  |  PageId: $pageId
  |  CategoryId: $categoryId
  |  PublishDate: $publishDate
  |]
  """.trimMargin()
}

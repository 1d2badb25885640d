/*
 * Holds a page id, a category id and a file hash, with value equality.
 */
package app.query

public class PostVersioningForLanguage(
  public val pageId: Long,
  public val categoryId: Long,
  public val fileHash: String,
) {
  /**
   * Compares fileHash before categoryId; any single differing field makes the result false.
   */
  override fun equals(other: Any?): kotlin.Boolean {
    if (this === other) return true
    if (other !is PostVersioningForLanguage) return false
    if (pageId != other.pageId) return false
    if (fileHash != other.fileHash) return false
    if (categoryId != other.categoryId) return false
    return true
  }

  /**
   * pageId is weighted by 961, fileHash by 31 and categoryId by 1 in the sum.
   */
  override fun hashCode(): Int {
    var result = pageId.hashCode()
    result = 31 * result + fileHash.hashCode()
    result = 31 * result + categoryId.hashCode()
    return result
  }

  override fun toString(): String = """
  |GetPostVersioningForLanguage [
  |  PageId: $pageId
  |  FileHash: $fileHash
  |  CategoryId: $categoryId
  |]
  """.trimMargin()
}

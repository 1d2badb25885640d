/*
 * Pairs a page id with a file hash and gives them value equality.
 */
package app.query

public class ByCollectionPageId(
  public val pageId: Long,
  public val fileHash: String,
) {
  override fun equals(other: Any?): kotlin.Boolean {
    if (this === other) return true
    if (other !is ByCollectionPageId) return false
    if (pageId != other.pageId) return false
    if (fileHash != other.fileHash) return false
    return true
  }

  /**
   * Example: pageId 1 and fileHash "a" give 31 * 1 + 97 = 128, since a Long of 1 hashes to 1 and
   * "a" hashes to 97.
   */
  override fun hashCode(): Int {
    var result = pageId.hashCode()
    result = 31 * result + fileHash.hashCode()
    return result
  }

  override fun toString(): String = """
  |GetByCollectionPageId [
  |  PageId: $pageId
  |  FileHash: $fileHash
  |]
  """.trimMargin()
}

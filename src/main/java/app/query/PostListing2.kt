/*
 * Holds a page id, a category id, a language code and a file hash, with value equality over all
 * four.
 */
package app.query

public class PostListing2(
  public val pageId: Long,
  public val categoryId: Long,
  public val vgrLanguageCode: String,
  public val fileHash: String,
) {
  /**
   * Checks categoryId last although it is declared second; the order only changes which mismatch
   * ends the comparison, not the result.
   */
  override fun equals(other: Any?): kotlin.Boolean {
    if (this === other) return true
    if (other !is PostListing2) return false
    if (pageId != other.pageId) return false
    if (vgrLanguageCode != other.vgrLanguageCode) return false
    if (fileHash != other.fileHash) return false
    if (categoryId != other.categoryId) return false
    return true
  }

  /**
   * Hashes in the same order that equals compares, so a field added to one of the two must be
   * added to the other as well.
   */
  override fun hashCode(): Int {
    var result = pageId.hashCode()
    result = 31 * result + vgrLanguageCode.hashCode()
    result = 31 * result + fileHash.hashCode()
    result = 31 * result + categoryId.hashCode()
    return result
  }

  override fun toString(): String = """
  |PostListing [
  |  pageid: $pageId
  |  vgrLanguageCode: $vgrLanguageCode
  |  fileHash: $fileHash
  |  categoryId: $categoryId
  |]
  """.trimMargin()
}

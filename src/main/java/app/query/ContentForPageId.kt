/*
 * Carries the same twelve fields, in the same order, as AllContentForLanguageAndCategoryList, but
 * as a separate type. Its equals rejects any object that is not a ContentForPageId, so instances
 * of the two types never compare equal even when every value matches.
 */
package app.query

public class ContentForPageId(
  public val pageId: Long,
  public val masterPageId: Long,
  public val collectionItem: Long,
  public val categoryId: Long,
  public val contentCategoryId: Long,
  public val expireDate: String,
  public val publishDate: String,
  public val lifelineType: Long,
  public val publishStatus: Long,
  public val title: String,
  public val useLocalTime: Boolean,
  public val fileHash: String,
) {
  /**
   * Returns false at the first differing field; the date fields are plain strings, so two dates
   * that mean the same moment but are written differently do not match.
   */
  override fun equals(other: Any?): kotlin.Boolean {
    if (this === other) return true
    if (other !is ContentForPageId) return false
    if (pageId != other.pageId) return false
    if (masterPageId != other.masterPageId) return false
    if (collectionItem != other.collectionItem) return false
    if (categoryId != other.categoryId) return false
    if (contentCategoryId != other.contentCategoryId) return false
    if (expireDate != other.expireDate) return false
    if (publishDate != other.publishDate) return false
    if (lifelineType != other.lifelineType) return false
    if (publishStatus != other.publishStatus) return false
    if (title != other.title) return false
    if (useLocalTime != other.useLocalTime) return false
    if (fileHash != other.fileHash) return false
    return true
  }

  /**
   * Each field's hash is added after the running total is multiplied by 31, so pageId ends up
   * weighted by 31 to the eleventh power before Int overflow wraps it.
   */
  override fun hashCode(): Int {
    var result = pageId.hashCode()
    result = 31 * result + masterPageId.hashCode()
    result = 31 * result + collectionItem.hashCode()
    result = 31 * result + categoryId.hashCode()
    result = 31 * result + contentCategoryId.hashCode()
    result = 31 * result + expireDate.hashCode()
    result = 31 * result + publishDate.hashCode()
    result = 31 * result + lifelineType.hashCode()
    result = 31 * result + publishStatus.hashCode()
    result = 31 * result + title.hashCode()
    // true adds 1, false adds 0.
    result = 31 * result + (if (useLocalTime) 1 else 0)
    result = 31 * result + fileHash.hashCode()
    return result
  }

  override fun toString(): String = """
  |GetContentForPageId [
  |  PageId: $pageId
  |  MasterPageId: $masterPageId
  |  CollectionItem: $collectionItem
  |  CategoryId: $categoryId
  |  ContentCategoryId: $contentCategoryId
  |  ExpireDate: $expireDate
  |  PublishDate: $publishDate
  |  LifelineType: $lifelineType
  |  PublishStatus: $publishStatus
  |  Title: $title
  |  UseLocalTime: $useLocalTime
  |  FileHash: $fileHash
  |]
  """.trimMargin()
}

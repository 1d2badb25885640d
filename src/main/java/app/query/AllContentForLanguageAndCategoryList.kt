/*
 * Holds one row of twelve values, with equality, hashing and text built by hand over every field
 * so two instances with the same values match as map keys and in sets.
 */
package app.query

public class AllContentForLanguageAndCategoryList(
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
   * Checks identity first, then rejects any other type, then compares the fields in declaration
   * order and returns false at the first one that differs; the two date values are compared as
   * text, not as times.
   */
  override fun equals(other: Any?): kotlin.Boolean {
    if (this === other) return true
    if (other !is AllContentForLanguageAndCategoryList) return false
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
   * Folds the fields in the same order as equals, multiplying the running total by 31 before each
   * one; Int arithmetic wraps on overflow, and equal objects always get equal results.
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
    // A true flag adds 1 and a false one adds 0 at this step.
    result = 31 * result + (if (useLocalTime) 1 else 0)
    result = 31 * result + fileHash.hashCode()
    return result
  }

  override fun toString(): String = """
  |GetAllContentForLanguageAndCategoryList [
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

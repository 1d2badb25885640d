/*
 * Holds one asset row with optional video details. The first eight values are always present,
 * while the last eight are nullable, so a row without metadata keeps all of them null. Equality,
 * hashing and text cover all sixteen fields.
 */
package app.query

public class ByPageIdWithMetadata(
  public val maid: Long,
  public val pageId: Long,
  public val digitalAssetUrl: String,
  public val container: String,
  public val assetFileName: String,
  public val multimediaTags: String,
  public val sortOrder: Long,
  public val type: Long,
  public val metaDataId: Long?,
  public val videoFileName: String?,
  public val bitRate: Long?,
  public val targetBitRate: Long?,
  public val height: Long?,
  public val width: Long?,
  public val size: Long?,
  public val dateCreated: String?,
) {
  /**
   * Nullable fields compare with Kotlin's null-aware !=, so two nulls count as equal and a null
   * never equals a value.
   */
  override fun equals(other: Any?): kotlin.Boolean {
    if (this === other) return true
    if (other !is ByPageIdWithMetadata) return false
    if (maid != other.maid) return false
    if (pageId != other.pageId) return false
    if (digitalAssetUrl != other.digitalAssetUrl) return false
    if (container != other.container) return false
    if (assetFileName != other.assetFileName) return false
    if (multimediaTags != other.multimediaTags) return false
    if (sortOrder != other.sortOrder) return false
    if (type != other.type) return false
    if (metaDataId != other.metaDataId) return false
    if (videoFileName != other.videoFileName) return false
    if (bitRate != other.bitRate) return false
    if (targetBitRate != other.targetBitRate) return false
    if (height != other.height) return false
    if (width != other.width) return false
    if (size != other.size) return false
    if (dateCreated != other.dateCreated) return false
    return true
  }

  /**
   * Uses the same field order as equals; each step multiplies the running total by 31 before
   * adding the next hash.
   */
  override fun hashCode(): Int {
    var result = maid.hashCode()
    result = 31 * result + pageId.hashCode()
    result = 31 * result + digitalAssetUrl.hashCode()
    result = 31 * result + container.hashCode()
    result = 31 * result + assetFileName.hashCode()
    result = 31 * result + multimediaTags.hashCode()
    result = 31 * result + sortOrder.hashCode()
    result = 31 * result + type.hashCode()
    // A null field adds 0, so a row whose metadata is all null hashes only from its first eight
    // fields, shifted by eight more multiplications by 31.
    result = 31 * result + (metaDataId?.hashCode() ?: 0)
    result = 31 * result + (videoFileName?.hashCode() ?: 0)
    result = 31 * result + (bitRate?.hashCode() ?: 0)
    result = 31 * result + (targetBitRate?.hashCode() ?: 0)
    result = 31 * result + (height?.hashCode() ?: 0)
    result = 31 * result + (width?.hashCode() ?: 0)
    result = 31 * result + (size?.hashCode() ?: 0)
    result = 31 * result + (dateCreated?.hashCode() ?: 0)
    return result
  }

  /**
   * Null fields print as the word null; trimMargin drops everything up to and including each
   * leading bar, and it also drops the blank first and last lines.
   */
  override fun toString(): String = """
  |GetByPageIdWithMetadata [
  |  Maid: $maid
  |  PageId: $pageId
  |  DigitalAssetUrl: $digitalAssetUrl
  |  Container: $container
  |  AssetFileName: $assetFileName
  |  MultimediaTags: $multimediaTags
  |  SortOrder: $sortOrder
  |  Type: $type
  |  MetaDataId: $metaDataId
  |  VideoFileName: $videoFileName
  |  BitRate: $bitRate
  |  TargetBitRate: $targetBitRate
  |  Height: $height
  |  Width: $width
  |  Size: $size
  |  DateCreated: $dateCreated
  |]
  """.trimMargin()
}

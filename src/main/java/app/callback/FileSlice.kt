package app.callback

/**
 * JvmOverloads gives Java callers constructors that take any leading subset of these fields.
 */
data class FileSlice
/**
 * Creates a new instance of the FileSlice type.
 *
 * @property id The id of the DownloadRequest this slice belongs to.
 *
 * @property position The slot position of this slice. Ex: 2, 3, etc
 *
 * @property startBytes The start bytes position for this slice.
 */
@JvmOverloads constructor(
  /**
   * The id of the slice. Inherited from the parent DownloadRequest
   */
  val id: Int = 0,
  /**
   * The position of the slice
   */
  val position: Int = 0,
  /**
   * The starting position of the slice for an ranged download.
   */
  val startBytes: Long = 0L,
  /**
   * The end position of the slice for an ranged download.
   */
  val endBytes: Long = 0L,
  /**
   * The number of bytes that have been downloaded.
   */
  var downloaded: Long = 0L
) {

  // With start 100 and end 200, complete once downloaded reaches 100.
  val isComplete: Boolean
    get() = startBytes + downloaded == endBytes

}

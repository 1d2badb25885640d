/*
 * Holds a page id and six required text values: quote file, quote text, scripture, scripture text,
 * tape date and title. All seven fields take part in equality, hashing and text output.
 */
package app.query

public class QOTDContents(
  public val pageId: Long,
  public val quoteFile: String,
  public val quoteText: String,
  public val scripture: String,
  public val scriptureText: String,
  public val tapeDate: String,
  public val title: String,
) {
  /**
   * Every text field must match exactly, including case and whitespace, since String equality
   * compares the characters one by one.
   */
  override fun equals(other: Any?): kotlin.Boolean {
    if (this === other) return true
    if (other !is QOTDContents) return false
    if (pageId != other.pageId) return false
    if (quoteFile != other.quoteFile) return false
    if (quoteText != other.quoteText) return false
    if (scripture != other.scripture) return false
    if (scriptureText != other.scriptureText) return false
    if (tapeDate != other.tapeDate) return false
    if (title != other.title) return false
    return true
  }

  /**
   * pageId is multiplied by 31 six times, so on its own it contributes its hash times 887503681
   * before wrapping.
   */
  override fun hashCode(): Int {
    var result = pageId.hashCode()
    result = 31 * result + quoteFile.hashCode()
    result = 31 * result + quoteText.hashCode()
    result = 31 * result + scripture.hashCode()
    result = 31 * result + scriptureText.hashCode()
    result = 31 * result + tapeDate.hashCode()
    result = 31 * result + title.hashCode()
    return result
  }

  /**
   * tapeDate prints as the stored text; no date formatting happens here.
   */
  override fun toString(): String = """
  |QOTDContents [
  |  PageId: $pageId
  |  QuoteFile: $quoteFile
  |  QuoteText: $quoteText
  |  Scripture: $scripture
  |  ScriptureText: $scriptureText
  |  TapeDate: $tapeDate
  |  Title: $title
  |]
  """.trimMargin()
}

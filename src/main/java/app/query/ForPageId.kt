/*
 * Holds a sound name, content and title as three required strings, compared and hashed together.
 */
package app.query

public class ForPageId(
  public val androidSound: String,
  public val content: String,
  public val title: String,
) {
  override fun equals(other: Any?): kotlin.Boolean {
    if (this === other) return true
    if (other !is ForPageId) return false
    if (androidSound != other.androidSound) return false
    if (content != other.content) return false
    if (title != other.title) return false
    return true
  }

  /**
   * Works out to androidSound's hash times 961, plus content's hash times 31, plus title's hash,
   * wrapping on Int overflow.
   */
  override fun hashCode(): Int {
    var result = androidSound.hashCode()
    result = 31 * result + content.hashCode()
    result = 31 * result + title.hashCode()
    return result
  }

  override fun toString(): String = """
  |GetForPageId [
  |  AndroidSound: $androidSound
  |  Content: $content
  |  Title: $title
  |]
  """.trimMargin()
}

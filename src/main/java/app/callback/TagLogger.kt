/*
 * Logger gated by enabled, which is off by default; when on, each call only resolves the tag
 * through checkTag, which puts "fetch2" in place of an empty tag.
 */
package app.callback

class TagLogger(level: Int) : Logger {
  var tag: String = "fetch2"
  var enabled: Boolean = false

  override fun logVerbose(message: String) {
    if (enabled) {
      checkTag()
    }
  }


  override fun logDebug(message: String) {
    if (enabled) {
      checkTag()
    }
  }

  override fun logException(e: Exception?) {
    if (enabled) {
      checkTag()
    }
  }

  override fun logError(message: String, e: Exception?) {
    if (enabled) {
      checkTag()
    }
  }

  fun checkTag(): String {
    return if (tag.isEmpty()) "fetch2" else tag
  }
}

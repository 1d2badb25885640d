package app.download

/**
 * Makes a new unique id.
 */
interface GuidGenerator {
    fun generateId(): String
}

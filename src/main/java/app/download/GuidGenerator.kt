package app.download

/** Makes new unique ids. */
interface GuidGenerator {
    fun generateId(): String
}

package app.download

import java.util.UUID

/** Generates ids from random UUIDs. */
object UuidGenerator : GuidGenerator {
    /**
     * A random UUID string, 36 characters with hyphens.
     */
    override fun generateId(): String = UUID.randomUUID().toString()
}

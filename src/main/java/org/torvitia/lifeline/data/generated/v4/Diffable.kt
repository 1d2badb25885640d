package org.torvitia.lifeline.data.generated.v4

/**
 * Content that can be compared by page, category and file hash.
 */
interface Diffable {
    val PageId: Int
    val CategoryId: Int
    /**
     * Hash of the file contents, compared along with PageId and CategoryId.
     */
    val FileHash: String
}

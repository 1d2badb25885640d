/*
 * Requires every implementing listing type to expose a page id and a file hash.
 */
package org.torvitia.lifeline.data.generated.v4.content.other

interface RemoteListing {
    val PageId: Int
    val FileHash: String
}

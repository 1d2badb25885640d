/*
 * Identifies one download by its source URL and target file, with equality, hashing and the text
 * form written out by hand.
 */
package download

import java.io.File

data class DownloadRequest(val destinationFile: File, val url: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadRequest) return false

        if (url != other.url) return false
        if (destinationFile != other.destinationFile) return false

        return true
    }

    /**
     * Hashes the same two fields that equals compares, so equal requests hash alike.
     */
    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + destinationFile.hashCode()
        return result
    }

    override fun toString(): String {
        return "Request(url=$url, destinationFile=$destinationFile)"
    }
}

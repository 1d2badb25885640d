/*
 * Nullable Audio, Video and Other listing lists sit beside a base URL, and Hash may be omitted.
 */
package org.torvitia.lifeline.data.generated.v4.archive

import org.torvitia.lifeline.data.generated.v4.manifest.PostListing

data class ArchiveManifest(
    val Audio: List<PostListing>?,
    val BaseUrl: String,
    val Other: List<PostListing>?,
    val Video: List<PostListing>?,
    val Hash: String = ""
)

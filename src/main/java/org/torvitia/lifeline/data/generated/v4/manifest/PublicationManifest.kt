/*
 * Describes a publication manifest: a required base URL, optional install package names, and
 * nullable post-listing lists per content category, plus a defaulted hash.
 */
package org.torvitia.lifeline.data.generated.v4.manifest

data class PublicationManifest(
    val MainInstallPackage: String?,
    val ArchiveInstallPackage: String?,
    val `24hrVideo`: List<PostListing>?,
    val Audio: List<PostListing>?,
    val BaseUrl: String,
    val OnThisDay: List<PostListing>?,
    val Other: List<PostListing>?,
    val QOTD: List<PostListing>?,
    val TextOnly: List<PostListing>?,
    val Video: List<PostListing>?,
    val Hash: String = "",
)

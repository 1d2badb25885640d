/*
 * Bundles a publication manifest with the posts, QOTD, on-this-day and collection items it covers,
 * and resolves each item's file hash. It finds the hash by matching the item's PageId against one
 * manifest section. Posts pick their section by CategoryId, and the other item types each use a
 * fixed section. Every lookup returns the first match only, and it yields null when the section is
 * null or has no matching PageId.
 */
package org.torvitia.lifeline.data.generated.v4.install

import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.generated.v4.content.PostContent
import org.torvitia.lifeline.data.generated.v4.content.otd.OTDContent
import org.torvitia.lifeline.data.generated.v4.content.other.CollectionContent
import org.torvitia.lifeline.data.generated.v4.content.qotd.QOTDContent
import org.torvitia.lifeline.data.generated.v4.manifest.PublicationManifest

data class InstallPackage(
    val Manifest: PublicationManifest,
    val Postings: List<PostContent>,
    val QOTD: List<QOTDContent>,
    val OnThisDay: List<OTDContent>,
    val Collections: List<CollectionContent>
) {
    fun getFileHashForPost(postContent: PostContent): String? {
        // A post whose CategoryId matches none of the listed categories gets null, even if its
        // PageId appears in a manifest section.
        return when (postContent.CategoryId) {
            ContentCategory.video.id -> Manifest.Video?.firstOrNull { it.PageId == postContent.PageId }?.FileHash
            ContentCategory.audio.id -> Manifest.Audio?.firstOrNull { it.PageId == postContent.PageId }?.FileHash
            ContentCategory.otherWallpaper.id -> Manifest.Other?.firstOrNull { it.PageId == postContent.PageId }?.FileHash
            // Wallpaper and collection posts both search Manifest.Other. If two of those posts
            // share a PageId, both resolve to the same first entry.
            ContentCategory.collection.id -> Manifest.Other?.firstOrNull { it.PageId == postContent.PageId }?.FileHash
            ContentCategory.textOnly.id -> Manifest.TextOnly?.firstOrNull { it.PageId == postContent.PageId }?.FileHash
            else -> null
        }
    }

    fun getFileHashForQotd(qotd: QOTDContent): String? {
        return Manifest.QOTD?.firstOrNull { it.PageId == qotd.PageId }?.FileHash
    }

    fun getFileHashForOnThisDay(otd: OTDContent): String? {
        return Manifest.OnThisDay?.firstOrNull { it.PageId == otd.PageId }?.FileHash
    }

    fun getFileHashForCollection(collection: CollectionContent): String? {
        // This searches the same Other section as collection posts do, so a collection and a
        // collection post with equal PageIds get the same hash.
        return Manifest.Other?.firstOrNull { it.PageId == collection.PageId }?.FileHash
    }
}

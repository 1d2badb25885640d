/*
 * Builds download descriptions for every child publication of a collection item. Each child's
 * category decides which media and image URLs it adds. Each URL gets a destination path taken from
 * a cache entry created in the ARCHIVE category. fetchDownloads runs a CollectionDownloadRunner
 * inside a callbackFlow on Dispatchers.Default and passes this source to it. getDownloads is a
 * plain synchronous method that returns the list without starting any transfer.
 */
package app.archive

import app.cache.CacheCategory
import app.cache.CacheManager
import com.tonyodev.fetch2.Fetch
import archive2.ArchiveItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.generic.downloader.Download
import org.torvitia.lifeline.data.generated.images
import org.torvitia.lifeline.ui.archive.CollectionDownloadRunner

class ChildDownloadSource(val fetch: Fetch,
                          val mediaCacheRetriever : CacheManager
) : DownloadSource {

    // callbackFlow keeps the default buffered channel capacity
    override suspend fun fetchDownloads(item: ArchiveItem) =
        callbackFlow { CollectionDownloadRunner(item, this@ChildDownloadSource).run(this) }.flowOn(Dispatchers.Default)

    /**
     * Children are visited in the collection's order, and each audio or video child adds its media
     * download before its image, so the result keeps that order. Children of any other category
     * add nothing. For example, an audio child with a full-size thumbnail followed by a video
     * child with no thumbnail gives three downloads.
     */
    override fun getDownloads(item: ArchiveItem): List<Download> {
        val downloads = ArrayList<Download>()
        val childList = item.publication.getCollection()!!.orderedChildPublications
        if (childList == null) {
            return emptyList()
        }
        for (child in childList) {
            if (ContentCategory.audio.id == child.categoryid) {
                // If getAssetMedia returns null, the child adds nothing at all, not even its
                // image.
                downloads.addAll(child.getAssetMedia()?.let { assetMedia ->
                    val fps = mutableListOf<Download>()
                    val assetUrl = assetMedia.getMediaUrlViaCategory(child.categoryid)
                    val download = Download()
                    download.url = assetUrl
                    // The cache entry exists only to supply the local file path that becomes the
                    // download destination.
                    val assetEntry = mediaCacheRetriever.createEntry(assetUrl, CacheCategory.ARCHIVE)
                    assetEntry.type = CacheCategory.ARCHIVE
                    download.dest = assetEntry.file.absolutePath
                    download.title = child.title
                    fps.add(download)

                    // Audio children use the full-size thumbnail, while video children below use
                    // the plain thumbnail. A null or empty value skips the image.
                    val fullSize = child.getFullSizeThumbnail()
                    if (fullSize != null && fullSize.isNotEmpty()) {
                        val imageEntry = mediaCacheRetriever.createEntry(fullSize, CacheCategory.ARCHIVE)
                        val dest = imageEntry.file.absolutePath ?: ""
                        // The image download is built with the two-argument constructor and gets
                        // no title, unlike the media download.
                        val imageDownload = Download(fullSize, dest)
                        fps.add(imageDownload)
                    }
                    fps
                } ?: emptyList())
            } else if (ContentCategory.video.id == child.categoryid) {
                //Video download
                downloads.addAll(child.getAssetMedia()?.let { assetMedia ->
                    val fps = mutableListOf<Download>()
                    val assetUrl = assetMedia.getMediaUrlViaCategory(child.categoryid)
                    val assetDownload = Download()
                    assetDownload.url = assetUrl
                    val entry = mediaCacheRetriever.createEntry(assetUrl, CacheCategory.ARCHIVE)
                    entry.type = CacheCategory.ARCHIVE
                    assetDownload.dest = entry.file.absolutePath
                    assetDownload.title = child.title
                    fps.add(assetDownload)

                    //Image download
                    val thumbnail = child.thumbnail
                    if (thumbnail != null && thumbnail.isNotEmpty()) {
                        val imageEntry = mediaCacheRetriever.createEntry(thumbnail, CacheCategory.ARCHIVE)
                        val imageDownload = Download(thumbnail, imageEntry.file.absolutePath)
                        fps.add(imageDownload)
                    }
                    fps
                } ?: emptyList())
            } else if (ContentCategory.other.id == child.categoryid) {
                // Each URL from images() becomes one untitled download, so an empty list adds
                // nothing. Unlike the branches above, this branch does not set the entry type
                // explicitly.
                downloads.addAll(child.images().map {
                    val download = Download()
                    download.url = it
                    val entry = mediaCacheRetriever.createEntry(it, CacheCategory.ARCHIVE)
                    download.dest = entry.file.absolutePath
                    download
                })

            }
        }
        return downloads
    }

    override fun destroy() {

    }

}

/*
 * Works out which downloads keep a single publication available offline, based on its category.
 * fetchDownloads runs downloadPublication inside a callbackFlow on Dispatchers.Default and passes
 * the producer scope and this source. getDownloads pairs each URL with the file path of a cache
 * entry created in the ARCHIVE category. Image downloads carry extra_status "imageFlag", and media
 * downloads carry the publication title instead.
 */
package app.archive

import app.cache.CacheCategory
import app.cache.CacheManager
import com.tonyodev.fetch2.Fetch
import app.language.ScreenUtils
import archive2.ArchiveItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn
import org.torvitia.generic.AndroidUtils
import org.torvitia.generic.VgrApp
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.generic.downloader.Download
import org.torvitia.lifeline.ui.archive.downloadPublication
import kotlin.math.min

class PublicationDownloadSource(val fetch: Fetch,
                                val mediaCacheRetriever: CacheManager
) : DownloadSource {

    // callbackFlow keeps the default buffered channel capacity
    override suspend fun fetchDownloads(item: ArchiveItem) =
        callbackFlow { downloadPublication(this, item, this@PublicationDownloadSource) }.flowOn(Dispatchers.Default)

    /**
     * Categories fall into three groups: audio, 24-hour audio and podcast; video and 24-hour
     * video; other, 24-hour image and wallpaper. Any other category returns an empty list. For an
     * audio-type publication the order is media, blurred background, square artwork, then
     * thumbnail. A podcast with asset media and a non-empty thumbnail gives four downloads;
     * without asset media it gives three.
     */
    override fun getDownloads(item: ArchiveItem): List<Download> {
        val publication = item.publication
        val downloads = mutableListOf<Download>()
        val cacheManager = mediaCacheRetriever
        if ((ContentCategory.audio.id == publication.categoryid)
                || (ContentCategory.twentyFourHourAudio.id == publication.categoryid)
                || (ContentCategory.podcast.id == publication.categoryid)) {

            //we prefetch the large background blurred over image
            val fullBlurredImage = publication.fullBlurredPhotoUrl
            // The blurred-image download is prepared here but added only after the audio asset, so
            // the media stays first in the list.
            val entry = Download()
            entry.url = fullBlurredImage
            val fullBlurredEntry = cacheManager.createEntry(fullBlurredImage, CacheCategory.ARCHIVE)
            fullBlurredEntry.type = CacheCategory.ARCHIVE
            entry.dest = fullBlurredEntry.file.absolutePath
            entry.extra_status = "imageFlag"

            // image download
            val imageWidth = min(ScreenUtils.getScreenWidth(), (ScreenUtils.getScreenHeight() - AndroidUtils.convertDpToPixel(60.0f, VgrApp.getVgrAppContext())).toInt())
            val mainUrl = publication.getDetailSquareImageUrl(imageWidth)
            val download = Download()
            download.url = mainUrl
            val mainEntry = cacheManager.createEntry(mainUrl, CacheCategory.ARCHIVE)
            mainEntry.type = CacheCategory.ARCHIVE
            download.dest = mainEntry.file.absolutePath
            download.extra_status = "imageFlag"

            // audio preload
            downloads.addAll(publication.assetMedia?.let {
                val ad = Download()
                val assetUrl = it.getMediaUrlViaCategory(publication.categoryid)
                ad.url = assetUrl
                val assetEntry = cacheManager.createEntry(assetUrl, CacheCategory.ARCHIVE)
                assetEntry.type = CacheCategory.ARCHIVE
                ad.dest = assetEntry.file.absolutePath
                val fps = mutableListOf<Download>()
                ad.title = publication.title
                fps.add(ad)
                fps
            } ?: emptyList<Download>())

            // blur preload
            downloads.add(entry)

            // art work preload
            downloads.add(download)

            // preload thumbnail
            val thumbnailUrl = publication.thumbnail?.takeIf { it.isNotEmpty() }
            thumbnailUrl?.let {
                val ad = Download()
                ad.url = it
                val assetEntry = cacheManager.createEntry(thumbnailUrl, CacheCategory.ARCHIVE)
                assetEntry.type = CacheCategory.ARCHIVE
                ad.dest = assetEntry.file.absolutePath
                ad.extra_status = "imageFlag"
                downloads.add(ad)
            }

        } else if ((ContentCategory.video.id == publication.categoryid)
                || (ContentCategory.twentyFourHourVideo.id == publication.categoryid)) {

            // video download
            val videoDownload: Download? = publication.assetMedia?.let {
                val ad = Download()
                val assetUrl = it.getMediaUrlViaCategory(publication.categoryid)
                ad.url = assetUrl
                val assetEntry = cacheManager.createEntry(assetUrl, CacheCategory.ARCHIVE)
                assetEntry.type = CacheCategory.ARCHIVE
                ad.dest = assetEntry.file.absolutePath
                ad.title = publication.title
                ad
            }

            videoDownload?.let {
                downloads.add(it)
            }

            // preload thumbnail
            val thumbnailUrl = publication.thumbnail?.takeIf { it.isNotEmpty() }
            thumbnailUrl?.let {
                val ad = Download()
                ad.url = it
                val assetEntry = cacheManager.createEntry(thumbnailUrl, CacheCategory.ARCHIVE)
                assetEntry.type = CacheCategory.ARCHIVE
                ad.dest = assetEntry.file.absolutePath
                ad.extra_status = "imageFlag"
                downloads.add(ad)
            }

        } else if (ContentCategory.other.id == publication.categoryid
                || ContentCategory.twentyFourHourImage.id == publication.categoryid
                || ContentCategory.otherWallpaper.id == publication.categoryid) {
            // preload main image
            val mainUrl = publication.detailImageUrl
            val download = Download()
            download.url = mainUrl
            val entry = cacheManager.createEntry(mainUrl, CacheCategory.ARCHIVE)
            entry.type = CacheCategory.ARCHIVE
            download.dest = entry.file.absolutePath
            downloads.add(download)

            // preload thumbnail
            val thumbnailUrl = publication.thumbnail?.takeIf { it.isNotEmpty() }
            thumbnailUrl?.let {
                val thumbtail = Download()
                thumbtail.url = it
                val thumbnailEntry = cacheManager.createEntry(it, CacheCategory.ARCHIVE)
                thumbnailEntry.type = CacheCategory.ARCHIVE
                thumbtail.dest = thumbnailEntry.file.absolutePath
                thumbtail.extra_status = "imageFlag"
                downloads.add(thumbtail)
            }
        }
        return downloads
    }

    override fun destroy() {

    }
}

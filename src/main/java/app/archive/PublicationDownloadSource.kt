package app.archive

import app.cache.CacheCategory
import app.cache.CacheManager
import com.tonyodev.fetch2.Fetch
import app.language.ScreenUtils
import archive2.ArchiveItem
import com.google.android.gms.internal.measurement.g4_2
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.b_2
import kotlinx.coroutines.p0_2
import org.torvitia.generic.AndroidUtils
import org.torvitia.generic.VgrApp
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.lifeline.data.Download
import org.torvitia.lifeline.ui.archive.PublicationDownloadCoroutine
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.math.min

class PublicationDownloadSource(val fetch: Fetch,
                                val mediaCacheRetriever: CacheManager
) : DownloadSource {

    // -2 selects the default buffered channel capacity
    override suspend fun fetchDownloads(item: ArchiveItem) =
        g4_2.p(b_2(PublicationDownloadCoroutine(item, this, null), EmptyCoroutineContext, -2, BufferOverflow.SUSPEND), p0_2.a)

    override fun getDownloads(item: ArchiveItem): List<Download> {
        val publication = item.publication
        val downloads = mutableListOf<Download>()
        val cacheManager = mediaCacheRetriever
        // Audio, round-the-clock audio and podcast all share this branch and produce the same set
        // of downloads.
        if ((ContentCategory.audio.id == publication.categoryid)
                || (ContentCategory.twentyFourHourAudio.id == publication.categoryid)
                || (ContentCategory.podcast.id == publication.categoryid)) {

            //we prefetch the large background blurred over image
            val fullBlurredImage = publication.fullBlurredPhotoUrl
            val entry = Download()
            entry.url = fullBlurredImage
            val fullBlurredEntry = cacheManager.createEntry(fullBlurredImage, CacheCategory.ARCHIVE)
            fullBlurredEntry.type = CacheCategory.ARCHIVE
            entry.dest = fullBlurredEntry.file.absolutePath
            // The image flag marks the entry as an image rather than the main media file.
            entry.extraStatus = "imageFlag"

            // image download
            val imageWidth = min(ScreenUtils.getScreenWidth(), (ScreenUtils.getScreenHeight() - AndroidUtils.convertDpToPixel(60.0f, VgrApp.getVgrAppContext())).toInt())
            val mainUrl = publication.getDetailSquareImageUrl(imageWidth)
            val download = Download()
            download.url = mainUrl
            val mainEntry = cacheManager.createEntry(mainUrl, CacheCategory.ARCHIVE)
            mainEntry.type = CacheCategory.ARCHIVE
            download.dest = mainEntry.file.absolutePath
            download.extraStatus = "imageFlag"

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
            val thumbnailUrl = g4_2.r(publication)
            thumbnailUrl?.let {
                val ad = Download()
                ad.url = it
                val assetEntry = cacheManager.createEntry(thumbnailUrl, CacheCategory.ARCHIVE)
                assetEntry.type = CacheCategory.ARCHIVE
                ad.dest = assetEntry.file.absolutePath
                ad.extraStatus = "imageFlag"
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
            val thumbnailUrl = g4_2.r(publication)
            thumbnailUrl?.let {
                val ad = Download()
                ad.url = it
                val assetEntry = cacheManager.createEntry(thumbnailUrl, CacheCategory.ARCHIVE)
                assetEntry.type = CacheCategory.ARCHIVE
                ad.dest = assetEntry.file.absolutePath
                ad.extraStatus = "imageFlag"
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
            val thumbnailUrl = g4_2.r(publication)
            thumbnailUrl?.let {
                val thumbtail = Download()
                thumbtail.url = it
                val thumbnailEntry = cacheManager.createEntry(it, CacheCategory.ARCHIVE)
                thumbnailEntry.type = CacheCategory.ARCHIVE
                thumbtail.dest = thumbnailEntry.file.absolutePath
                thumbtail.extraStatus = "imageFlag"
                downloads.add(thumbtail)
            }
        }
        // Publications in any other category return an empty list.
        return downloads
    }

    override fun destroy() {

    }
}

package app.download

import androidx.core.content.ContextCompat
import app.cache.CacheEntry.CacheCategory
import app.cache.CacheManager
import app.language.ScreenUtils
import app.language2.LanguageCache
import java.io.File
import org.torvitia.generic.AndroidUtils
import org.torvitia.generic.Device
import org.torvitia.generic.VgrApp
import org.torvitia.lifeline.data.ContentCategory
import org.torvitia.generic.downloader.Download
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.data.generated.isCollectionItem

/**
 * Takes a list of publications and plans a list of downloads.
 */
class DownloadPlanner(val config: DownloadPlanner.PlannerConfig) {

    class PlannerConfig(val mediaCacheProvider: CacheManager, languageManager: LanguageCache) {
        var limit: Int = 10
    }

    /**
     * Returns a list of downloads that will be attempted, or null when there is no external files directory.
     */
    fun plan(publicationList: ArrayList<Publication>): ArrayList<Download>? {

        // Files and directories...
        val tempFiles = ArrayList<Download>()
        // Uses the first external files directory, so every dest path below is built on the
        // primary app-specific external storage.
        val externalStorageFiles = ContextCompat.getExternalFilesDirs(VgrApp.getVgrAppContext(), "")
        // An empty array means there is nowhere to write, so the whole plan returns null rather
        // than an empty list.
        if (externalStorageFiles.isEmpty()) {
            return null
        }
        val rootDirectory = externalStorageFiles[0]

        // Get the useful categories...
        // Take the top X videos, audios, etc.
        val videos = ArrayList<Publication>()

        // Add videos to download list
        for (publication in publicationList) {
            // Videos are capped at five whatever config.limit says; only the first matches in list
            // order are kept.
            if (publication.categoryid == ContentCategory.video.id || publication.categoryid == ContentCategory.twentyFourHourVideo.id) {
                videos.add(publication)
                if (videos.size >= 5) {
                    break
                }
            }
        }

        val audios = ArrayList<Publication>()

        // Add audios to download list
        for (publication in publicationList) {
            // Audio, podcast and 24-hour audio share one bucket capped at config.limit, 10 by
            // default.
            if (publication.categoryid == ContentCategory.audio.id || publication.categoryid == ContentCategory.podcast.id || publication.categoryid == ContentCategory.twentyFourHourAudio.id) {
                audios.add(publication)
                if (audios.size >= config.limit) {
                    break
                }
            }
        }

        val images = ArrayList<Publication>()
        // Add images to download list
        for (publication in publicationList) {
            // Images are capped at five, like videos, not at config.limit.
            if (publication.categoryid == ContentCategory.other.id
                    || publication.categoryid == ContentCategory.otherWallpaper.id
                    || publication.categoryid == ContentCategory.twentyFourHourImage.id) {
                images.add(publication)
                if (images.size >= 5) {
                    break
                }
            }
        }

        val onThisDay = ArrayList<Publication>()

        // Add onThisDay to download list
        for (publication in publicationList) {
            // On-this-day items use config.limit as their cap.
            if (publication.categoryid == ContentCategory.otherTapeHistory.id) {
                onThisDay.add(publication)
                if (onThisDay.size >= config.limit) {
                    break
                }
            }
        }

        // Quotes of the day have no cap; every matching publication is collected.
        val allQotd = ArrayList<Publication>()
        publicationList.forEach {
            if (it.categoryid == ContentCategory.qotd.id) {
                allQotd.add(it)
            }
        }
        val qotd = ArrayList<Publication>()
        allQotd.forEach {
            // Only valid quotes with at least one content item are kept, which lets the map below
            // read contents!![0] without failing.
            if (it.isValidPublication && it.contents != null && it.contents!!.size > 0) {
                qotd.add(it)
            }
        }

        // Runs on each capped bucket before takeUncached, so the order these calls leave decides
        // which prefix is kept.
        videos.sort()
        audios.sort()
        images.sort()
        onThisDay.sort()

        // Quote downloads go into tempFiles first and skip takeUncached; only the per-download
        // cache check at the end filters them.
        val qotdDownloads = qotd.map {
            Download().apply {
                this.url = it.contents!![0].quoteFile
                this.dest = File(rootDirectory, "${it.pageid}-qotd").absolutePath
            }
        }
        tempFiles.addAll(qotdDownloads)

        // takeUncached stops at the first cached item, so each bucket keeps only the uncached run
        // at its front.
        val uncachedVideos = takeUncached(videos)
        val uncachedAudios = takeUncached(audios)
        // The sum fixes the order: images, then videos, audios and on-this-day, and so the order
        // of the returned downloads.
        val publications = takeUncached(images) + (uncachedVideos + (uncachedAudios + takeUncached(onThisDay)))

        // Do the rest of the downloads!
        publications.forEach {
            val pageId = it.pageid
            // The first matching type wins; a publication that is none of these four types adds no
            // downloads.
            when {
                it.isVideoType -> {
                    // Download the video.
                    val videoDownloads = ArrayList<Download>()
                    val firstAssetMedia = it.assetMedia
                    if (firstAssetMedia != null) {
                        val videoDownload = Download().apply {
                            this.url = firstAssetMedia.getMediaUrlViaCategory(it.categoryid)
                            // The media file is named by the bare page id; audio uses the same
                            // name, and the suffixed image names stay apart from it.
                            this.dest = File(rootDirectory, pageId.toString()).absolutePath
                        }
                        videoDownloads.add(videoDownload)
                    }
                    // Collection items get no extra image download.
                    if (!it.isCollectionItem()) {
                        val imageDownload = thumbnailDownload(rootDirectory, it)
                        videoDownloads.add(imageDownload)
                    }
                    tempFiles.addAll(videoDownloads)
                }

                it.isAudioType -> {
                    // Download the audio
                    val audioDownloads = ArrayList<Download>()
                    val firstAssetMedia = it.assetMedia
                    val largeImageUrl = it.fullBlurredPhotoUrl

                    // Only do the images if it's not a collection item
                    if (!it.isCollectionItem()) {
                        // Get the large image download
                        val largeImageDownload = Download().apply {
                            this.url = largeImageUrl
                            this.dest = File(rootDirectory, "${it.pageid}-imgblur").absolutePath
                        }

                        // Get the header image download
                        val maxScreenDimen = Math.min(ScreenUtils.getScreenWidth().toFloat(), ScreenUtils.getScreenHeight() - AndroidUtils.convertDpToPixel(60f, VgrApp.getVgrAppContext()))
                        val headerImageUrl = it.getDetailSquareImageUrl(maxScreenDimen.toInt())
                        val headerImageDownload = Download().apply {
                            this.url = headerImageUrl
                            this.dest = File(rootDirectory, "${it.pageid}-img").absolutePath
                        }

                        audioDownloads.add(largeImageDownload)
                        audioDownloads.add(headerImageDownload)

                        // Download the thumbnail image.
                        val publicationImageDownload = thumbnailDownload(rootDirectory, it)
                        audioDownloads.add(publicationImageDownload)
                    }

                    // With no asset media only the images are planned for this audio.
                    if (firstAssetMedia != null) {
                        val audioDownload = Download().apply {
                            this.url = firstAssetMedia.getMediaUrlViaCategory(it.categoryid)
                            this.dest = File(rootDirectory, pageId.toString()).absolutePath
                        }
                        audioDownloads.add(audioDownload)
                    }
                    tempFiles.addAll(audioDownloads)
                }

                it.isOtherType -> {
                    // Download the image
                    val imgDownloads = imageDownloads(rootDirectory, it)
                    tempFiles.addAll(imgDownloads)
                }

                it.isOtdType -> {
                    // Download the OTD images
                    val imgDownloads = imageDownloads(rootDirectory, it)
                    tempFiles.addAll(imgDownloads)
                }
            }
        }

        // Agapao Two tablets download from the S3 mirror instead.
        if (Device.isAgapaoTwoTablet()) {
            tempFiles.forEach {
                it.url = it.url.replace("http://files.vendor.example/", "https://s3.amazonaws.com/files.vendor.example/")
            }
        }

        // Keep only the downloads that are not cached yet.
        val finalList = ArrayList<Download>()
        // Cache entries are keyed by URL, so this check runs after any URL rewrite above and tests
        // the final address.
        tempFiles.forEach {
            val entry = config.mediaCacheProvider.createEntry(it.url, CacheCategory.CONTENT)
            if (!entry.exists) {
                finalList.add(it)
            }
        }

        return finalList
    }

    /**
     * Takes publications from the start of the [list] up to the first one that is already cached.
     */
    fun takeUncached(list: ArrayList<Publication>): ArrayList<Publication> {
        // Stops at the first cached publication; items after it are dropped even when uncached.
        // E.g. [uncached, cached, uncached] gives one item.
        val temp = ArrayList<Publication>()
        list.forEach {
            val entry = config.mediaCacheProvider.createPublicationEntry(it, CacheCategory.CONTENT)
            // A null entry counts as uncached, so the publication is kept.
            if (entry != null && entry.exists) {
                return temp
            }
            temp.add(it)
        }
        return temp
    }

    companion object {

        /** The thumbnail image of the publication, into <root>/<pageid>-thumb. */
        fun thumbnailDownload(rootDirectory: File, publication: Publication): Download =
            Download(publication.thumbnail, File(rootDirectory, "${publication.pageid}-thumb").absolutePath)

        /**
         * Returns a bunch of Images to download.
         */
        fun imageDownloads(rootDirectory: File, publication: Publication): ArrayList<Download> {
            val imgDownloads = ArrayList<Download>()
            when (publication.categoryid) {
                // Only these three categories and tape history get detail images; any other
                // category gets at most the thumbnail.
                ContentCategory.other.id, ContentCategory.otherWallpaper.id, ContentCategory.twentyFourHourImage.id -> {
                    // Other images:
                    val url = publication.detailImageUrl
                    val downloadTemp = Download().apply {
                        this.url = url
                        this.dest = File(rootDirectory, "${publication.pageid}-img").absolutePath
                    }
                    imgDownloads.add(downloadTemp)
                }
                ContentCategory.otherTapeHistory.id -> {
                    if (publication.contents != null && publication.contents!!.isNotEmpty()) {
                        // The counter runs across all content items, so names stay unique per
                        // page: two contents with two images each give -img0 to -img3.
                        var imgCount = 0
                        publication.contents!!.forEach { content ->
                            content.otdDetailImages.forEach {
                                val url = it
                                val imgTemp = Download().apply {
                                    this.url = url
                                    this.dest = File(rootDirectory, "${publication.pageid}-img$imgCount").absolutePath
                                }
                                imgDownloads.add(imgTemp)
                                imgCount++
                            }
                        }
                    }
                }
            }

            // Download the thumbnail image.
            if (!publication.isCollectionItem()) {
                val publicationImageDownload = thumbnailDownload(rootDirectory, publication)
                imgDownloads.add(publicationImageDownload)
            }
            return imgDownloads
        }

    }
}

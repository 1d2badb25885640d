package archive2

import org.joda.time.DateTime
import app.sermon.download.ListItem
import archive2.ArchiveItemInfo.ArchiveItemUtils.endTimeOf
import archive2.ArchiveItemInfo.ArchiveItemUtils.internalFileName
import archive2.ArchiveItemInfo.ArchiveItemUtils.startTimeOf
import com.liulishuo.filedownloader.BaseDownloadTask
import org.torvitia.lifeline.data.generated.RadioTape
import org.torvitia.lifeline.ui.archive.DownloadState

/**
 * This is a VOD radio tape. Including URLs, etc. It can be streamed, or downloaded.
 */
class ArchiveItem2(
    radioTape: RadioTape,
    val offlineModeOn: Boolean
) : ListItem, ArchiveItemInfo {


    /**
     * Null until a download state has been assigned.
     */
    var downloadStatus: DownloadState? = null

    /**
     * A val initialised to null, so this task is always null.
     */
    val downloadTask: BaseDownloadTask? = null

    override val language_id = radioTape.language_id

    val orderId = radioTape.order_id


    override val product_id = radioTape.product_id
    val productIdentityId = radioTape.product_identity_id

    val productMilliseconds = radioTape.product_milliseconds
    override val product_title = radioTape.product_title

    val productVersion = radioTape.product_version

    override val url_download = radioTape.url_download
    val urlStream = radioTape.url_stream

    override val utc_end_time = radioTape.utc_end_time
    override val utc_start_time = radioTape.utc_start_time

    override val listingType = radioTape.listingType

    /**
     * Copied straight from the radio tape without change.
     */
    val sermonStartOffsetMs = radioTape.SermonStartOffsetMs

    /**
     * Listing type 1 marks an untrimmed sermon, which changes how internalFileName is built.
     */
    override val isUntrimmedSermon: Boolean
        get() = listingType == 1

    /**
     * Returns the utc_end_time as a DateTime object
     */
    override val endTime: DateTime
        get() = this.endTimeOf()

    /**
     * The internal file name of the item.
     */
    override val internalFileName: String?
        get() = this.internalFileName()

    /**
     * Returns the utc_start_time as a DateTime object
     */
    override val startTime: DateTime
        get() = this.startTimeOf()
}

package org.torvitia.lifeline.data.generated

import app.download.DateTimeFormatHelper
import app.sermon.download.ListItem
import archive2.ArchiveItemInfo

data class RadioTape(
    override val language_id: String,
    override val order_id: Int,
    override val product_id: String,
    override val product_identity_id: Int,
    override val product_milliseconds: Int,
    override val product_title: String,
    override val product_version: String,
    override val url_download: String,
    override val url_stream: String,
    override val utc_end_time: String,
    override val utc_start_time: String,
    /**
     * Program type; 1 = SERMON
     */
    override val ListingType: Int,
    override val SermonStartOffsetMs: Long,
) : ListItem, ArchiveItemInfo {
    /**
     * A nonempty product_id also counts as a sermon, so this is broader than isUntrimmedSermon.
     */
    override val isSermon : Boolean
        get() = ListingType == 1 || product_id.isNotEmpty()

    /**
     * Delegates explicitly to ArchiveItemInfo's default, since both interfaces declare isPast.
     */
    override val isPast : Boolean
        get() = super<ArchiveItemInfo>.isPast

    /**
     * True only for listing type 1, regardless of product_id.
     */
    override val isUntrimmedSermon: Boolean
        get() = 1 == ListingType

    /**
     * Both timestamps are parsed as UTC before formatting as an ISO date.
     */
    override fun getStartYearMonthDayString(): String =
        with(DateTimeFormatHelper.getInstance()) {
            return isoDateFormat.format(parseUtc(utc_start_time))
        }

    override fun getEndYearMonthDayString(): String =
        with(DateTimeFormatHelper.getInstance()) {
            return isoDateFormat.format(parseUtc(utc_end_time))
        }
}

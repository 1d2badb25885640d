/*
 * Models one scheduled radio program read from JSON, usable both as a list item and as an archive
 * item. Start time, end time and file name are recomputed on every read by ArchiveItemInfo helper
 * functions. The date methods reparse the UTC strings on each call.
 */
package org.torvitia.lifeline.data.generated

import app.download.DateTimeFormatHelper
import com.google.gson.annotations.SerializedName
import app.sermon.download.ListItem
import archive2.ArchiveItemInfo
import archive2.ArchiveItemInfo.ArchiveItemUtils.endTimeOf
import archive2.ArchiveItemInfo.ArchiveItemUtils.internalFileName
import archive2.ArchiveItemInfo.ArchiveItemUtils.startTimeOf
import org.joda.time.DateTime

data class RadioTape(
    override val language_id: String,
    val order_id: Int,
    override val product_id: String,
    val product_identity_id: Int,
    val product_milliseconds: Int,
    override val product_title: String,
    val product_version: String,
    override val url_download: String,
    val url_stream: String,
    override val utc_end_time: String,
    override val utc_start_time: String,
    /**
     * Program type; 1 = SERMON
     */
    @SerializedName("ListingType") override val listingType: Int,
    val SermonStartOffsetMs: Long,
) : ListItem, ArchiveItemInfo {
    /**
     * True when listingType is 1 or product_id is non-empty, so a type-0 listing with product_id
     * "A1" still counts as a sermon.
     */
    val isSermon : Boolean
        get() = listingType == 1 || product_id.isNotEmpty()

    /**
     * Delegates explicitly to ArchiveItemInfo's default.
     */
    override val isPast : Boolean
        get() = super<ArchiveItemInfo>.isPast

    /**
     * Narrower than isSermon: only the type code counts here, and product_id is ignored.
     */
    override val isUntrimmedSermon: Boolean
        get() = 1 == listingType

    override val startTime: DateTime
        get() = startTimeOf()

    override val endTime: DateTime
        get() = endTimeOf()

    override val internalFileName: String?
        get() = internalFileName()

    /**
     * Parses utc_start_time with the shared helper's UTC parser, then prints it with the helper's
     * isoDateFormat; the end variant below does the same for utc_end_time.
     */
    fun getStartYearMonthDayString(): String =
        with(DateTimeFormatHelper.getInstance()) {
            return isoDateFormat.print(parseUtc(utc_start_time))
        }

    fun getEndYearMonthDayString(): String =
        with(DateTimeFormatHelper.getInstance()) {
            return isoDateFormat.print(parseUtc(utc_end_time))
        }
}

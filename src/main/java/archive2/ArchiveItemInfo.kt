/*
 * Defines the fields shared by archive items and derives a file name, parsed start and end times
 * and a "past" flag from them. The companion's extension functions do this work; an implementing
 * class such as ArchiveItem2 routes its own properties through them. Times come from the
 * utc_start_time and utc_end_time strings, which the shared DateTimeFormatHelper parses.
 */
package archive2

import android.annotation.SuppressLint
import app.download.DateTimeFormatHelper
import org.joda.time.DateTime

/**
 * Represent some properties that a generic archive item must contain.
 */
@SuppressLint("SimpleDateFormat")
interface ArchiveItemInfo {

    val product_title: String
    val product_id: String
    val url_download: String
    val internalFileName: String?
    val isUntrimmedSermon: Boolean
    val listingType: Int
    val language_id: String

    val utc_start_time: String
    val startTime: DateTime

    val utc_end_time: String
    val endTime: DateTime

    /**
     * This is recomputed against the current clock on every read, so the same item can flip from
     * false to true while it is held.
     */
    val isPast: Boolean
        get() = isPastEnd()

    companion object ArchiveItemUtils {
        // An untrimmed sermon gets a built name, for example id "12", title "Talk" and URL
        // "x/y.mp3" giving "12 Talk VGR.mp3". Any other item uses the last path segment of
        // url_download, so "a/b/c.mp3" gives "c.mp3".
        fun ArchiveItemInfo.internalFileName(): String? {
            fun getFileExtension(url: String): String {
                // The extension is whatever follows the last dot; a URL with no dot yields the
                // whole URL.
                val urlParts = url.split(".")
                return if (urlParts.isNotEmpty()) urlParts[urlParts.size - 1] else ""
            }

            fun removeLastPartOfUrl(url: String): String? {
                val urlParts = url.split("/")
                return if (urlParts.isNotEmpty()) urlParts[urlParts.size - 1] else null
            }

            return if(this.isUntrimmedSermon) {
                val extension = getFileExtension(this.url_download)
                return "${this.product_id} ${this.product_title} VGR.$extension".trim()
            } else {
                removeLastPartOfUrl(this.url_download)
            }
        }

        fun ArchiveItemInfo.startTimeOf(): DateTime {
            return DateTimeFormatHelper.getInstance().parseUtc(this.utc_start_time)
        }

        fun ArchiveItemInfo.endTimeOf(): DateTime {
            return DateTimeFormatHelper.getInstance().parseUtc(this.utc_end_time)
        }

        // The second operand requires now to be later than endTime, so the result is true exactly
        // when now is strictly after the end; at the end instant it is false.
        fun ArchiveItemInfo.isPastEnd(): Boolean {
            val now = DateTime()
            return (now <= this.startTime || now >= this.endTime) && now > this.endTime
        }
    }

}

/*
 * Holds the views of one schedule row and binds an ArchiveItem2 to them. The four-argument bind
 * stores the item and action listener, sets the start time, title and row tap, then calls
 * bind(day) to choose the download icon. That choice goes in order: hidden once the tape is past
 * its end, a check mark with options in offline mode, and otherwise a state picked from
 * downloadStatus. Every shown click listener gets this holder, the item and the day value.
 */
package app.sermon.download

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import archive2.ArchiveItem2
import archive2.ArchiveItemInfo.ArchiveItemUtils.isPastEnd
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.torvitia.lifeline.R
import org.torvitia.lifeline.ui.archive.DownloadState

class TapeScheduleViewHolder(root: ConstraintLayout) : RecyclerView.ViewHolder(root) {
        /**
         * Set by the four-argument bind; bind(day) leaves the views unchanged while this is null.
         */
        var tape: ArchiveItem2? = null
        val root: View = root
        val timeText: TextView = root.findViewById(R.id.tapeScheduleTimeTv)!!
        val titleText: TextView = root.findViewById(R.id.tapeScheduleTitleTv)!!
        val alertIcon: AppCompatImageView = root.findViewById(R.id.tapeAlertIv)!!
        val tapeRef = DateTime()
        val downloadIcon: ImageView = root.findViewById(R.id.downloadIv)!!
        val downloadProgressText: TextView = root.findViewById(R.id.downloadProgressTv)!!
        var actions: ScheduleAdapter.OnTapeActionListener? = null

        /**
         * A percent of 45 shows "45%". Clearing the listener makes the icon do nothing while a
         * download is shown.
         */
        fun bindDownloading(d: ArchiveItem2, i: Int) {
            downloadIcon.visibility = View.VISIBLE
            downloadProgressText.visibility = View.VISIBLE
            downloadProgressText.text = "$i%"
            downloadIcon.setImageResource(R.drawable.ic_cloud_download)
            downloadIcon.setOnClickListener(null)
        }

        /**
         * Hides any progress text left from an earlier state and makes the icon tappable.
         */
        fun bindDownloadButton(d: ArchiveItem2, i: Int) {
            downloadIcon.visibility = View.VISIBLE
            downloadProgressText.visibility = View.GONE
            downloadIcon.setImageResource(R.drawable.ic_cloud_download)

            downloadIcon.setOnClickListener(
                TapeActionClickListener(this, d, i)
            )
        }

        /**
         * Rows are recycled, so each path sets the visibility of both the icon and the progress
         * text, replacing whatever the row showed before.
         */
        fun bind(i: Int) {
            val d = tape ?: return
            // This is checked first, so an ended tape shows no icon whatever its offline or
            // download state.
            if (d.isPastEnd()) {
                downloadIcon.visibility = View.GONE
                downloadProgressText.visibility = View.GONE
                return
            }

            // Offline mode wins over downloadStatus: the check mark opens options instead of
            // delete.
            if (d.offlineModeOn) {
                downloadIcon.visibility = View.VISIBLE
                downloadProgressText.visibility = View.GONE
                downloadIcon.setImageResource(R.drawable.ic_cloud_check)

                downloadIcon.setOnClickListener(
                    TapeOptionsClickListener(this, d, i)
                )
            } else {
                val status = d.downloadStatus
                when (status) {
                    DownloadState.Downloaded -> {
                        downloadIcon.visibility = View.VISIBLE
                        downloadProgressText.visibility = View.GONE
                        downloadIcon.setImageResource(R.drawable.ic_cloud_check)
                        downloadIcon.setOnClickListener(
                            TapeDeleteClickListener(this, d, i)
                        )
                    }
                    is DownloadState.Failed -> {
                        bindDownloadButton(d, i)
                    }
                    is DownloadState.Progress -> {
                        bindDownloading(d, status.percent)
                    }
                    DownloadState.NotDownloaded -> {
                        bindDownloadButton(d, i)
                    }
                    // Idle is shown as a download at 0%.
                    DownloadState.Idle -> bindDownloading(d, 0)
                    null -> {}
                }
                // A null status does nothing in the when, so the download button is bound here.
                if (status == null) bindDownloadButton(d, i)
            }
        }

    /**
     * Binds a schedule row: start time, title, the row tap and the download icon.
     */
    fun bind(tape: ArchiveItem2, day: Int, onTapeClickListener: ScheduleAdapter.OnTapeClickListener?, onTapeActionListener: ScheduleAdapter.OnTapeActionListener?) {
        this.tape = tape
        actions = onTapeActionListener
        // With this pattern, 14:05 prints as "2:05 PM" in an English locale.
        timeText.text = timeFormatter.print(tape.startTime)
        titleText.text = tape.product_title
        root.setOnClickListener(TapeItemClickListener(onTapeClickListener, tape, day))
        bind(day)
    }

    companion object {
        const val NONE: Int = 0

        private val timeFormatter = DateTimeFormat.forPattern("h:mm a")

        /**
         * attachToRoot is false because RecyclerView adds the row itself. The cast throws if the
         * layout root is not a ConstraintLayout.
         */
        fun inflateFrom(parent: ViewGroup): TapeScheduleViewHolder =
            TapeScheduleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.template_tape_schedule_item, parent, false) as ConstraintLayout)
    }
}

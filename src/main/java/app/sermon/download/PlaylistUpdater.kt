/*
 * Turns a list of archive items into the rows of the tape schedule list. It shows or hides the
 * empty message, puts date headers between items from different days, and installs a new
 * ScheduleAdapter on both the fragment and the RecyclerView. It then posts a scroll-to-now step.
 * The class is itself a function of the item list, so it can be passed wherever a
 * (List<ArchiveItem2>) -> Unit callback is expected.
 */
package app.sermon.download

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.joda.time.DateTime
import archive2.ArchiveItem2
import archive2.ArchiveItemInfo.ArchiveItemUtils.startTimeOf
import org.joda.time.LocalDate
import org.torvitia.lifeline.R

class PlaylistUpdater(
    private val emptyView: TextView,
    private val layoutManager: LinearLayoutManager,
    private val state: RecyclerView.SmoothScroller,
    private val recyclerView: RecyclerView,
    private val fragment: TapeScheduleDialog
) : (List<ArchiveItem2>) -> Unit {

    override fun invoke(items: List<ArchiveItem2>) {
        if (items.isNotEmpty()) {
            emptyView.visibility = View.INVISIBLE
        } else {
            emptyView.text = fragment.requireContext().getString(R.string.no_content)
            emptyView.visibility = View.VISIBLE
        }

        val activity = fragment.requireActivity()
        // Holds the date of the first item or of the latest header; each later item is compared
        // with it.
        var tapeDate: LocalDate? = null

        // A date header is inserted before each item whose day differs from the previous one
        val data = ArrayList<ListItem>()
        items.forEachIndexed { index, item ->
            val startTime = item.startTimeOf()
            if (index == 0) {
                tapeDate = LocalDate(startTime.millis, startTime.chronology)
            } else {
                val monthPassed =
                    tapeDate?.monthOfYear == startTime.chronology.monthOfYear().get(startTime.millis)
                // A header is added when the month, day or year differs, and monthPassed is true
                // when the months match. For example, with tapeDate Mar 3 and an item starting Mar
                // 4 at 08:00, the days differ, so TapeHeader(Mar 4) is added before that item.
                if (!monthPassed || tapeDate?.dayOfMonth != startTime.chronology.dayOfMonth()
                        .get(startTime.millis) || tapeDate?.year != startTime.chronology.year()
                        .get(startTime.millis)
                ) {

                    tapeDate = LocalDate(startTime.millis, startTime.chronology)
                    data.add(TapeHeader(tapeDate!!))
                }
            }
            data.add(item)
        }

        // This throws if dataSource is null here. The fragment receives both tape clicks and tape
        // actions.
        fragment.adapter =
            ScheduleAdapter(activity, data, fragment.dataSource!!).apply {
                onTapeClickListener = fragment
                onTapeActionListener = fragment
            }

        recyclerView.adapter = fragment.adapter
        recyclerView.invalidate()

        val now = DateTime()

        // Posting queues the scroll on the view's message queue, so it runs after invoke returns
        // and the new adapter is in place. The time is fixed as now before posting.
        recyclerView.post(
            ScrollToNowRunnable(
                layoutManager,
                items,
                state,
                now
            )
        )
    }
}

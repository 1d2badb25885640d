package app.sermon.download

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.schedule.ScheduleDateTime
import archive2.ArchiveItem2
import archive2.ArchiveItemInfo
import app.schedule.TapeDate
import org.torvitia.lifeline.R

class PlaylistUpdater(
    private val emptyView: TextView,
    private val layoutManager: LinearLayoutManager,
    private val state: RecyclerView.w_2,
    private val recyclerView: RecyclerView,
    private val fragment: TapeScheduleDialog
) : (List<ArchiveItem2>) -> Unit {

    /**
     * Rebuilds the whole list and adapter on each emission, then scrolls toward the current time.
     */
    override fun invoke(items: List<ArchiveItem2>) {
        if (items.isNotEmpty()) {
            emptyView.visibility = View.INVISIBLE
        } else {
            emptyView.text = fragment.requireContext().getString(R.string.no_content)
            emptyView.visibility = View.VISIBLE
        }

        val activity = fragment.requireActivity()
        var tapeDate: TapeDate? = null

        // A date header is inserted before each item whose day differs from the previous one
        val data = ArrayList<Any>()
        items.forEachIndexed { index, item ->
            val startTime = ArchiveItemInfo.startTimeOf(item)
            // The first item never gets a header; it only seeds the date that later items are
            // compared against.
            if (index == 0) {
                tapeDate = TapeDate(startTime.time, startTime.chronology)
            } else {
                // Month, day and year are compared separately, so an item on the same day of a
                // different month or year still gets a header.
                val monthPassed =
                    tapeDate?.month() == startTime.chronology.monthField().get(startTime.time)
                if (!monthPassed || tapeDate?.day() != startTime.chronology.dayField()
                        .get(startTime.time) || tapeDate?.year() != startTime.chronology.yearField()
                        .get(startTime.time)
                ) {

                    tapeDate = TapeDate(startTime.time, startTime.chronology)
                    data.add(TapeHeader(tapeDate!!))
                }
            }
            data.add(item)
        }

        // A fresh adapter is stored on the fragment so the fragment can reach the list it is
        // listening to.
        fragment.adapter =
            ScheduleAdapter(activity, data, fragment.languageManager).apply {
                onTapeClickListener = fragment
                onTapeActionListener = fragment
            }

        recyclerView.adapter = fragment.adapter
        recyclerView.invalidate()

        val now = ScheduleDateTime()

        // The scroll is posted so it runs after the new adapter has been laid out; an empty list
        // still posts it.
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

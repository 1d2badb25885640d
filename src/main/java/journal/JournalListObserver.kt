/*
 * Rebuilds the journal list each time the observed entry list changes. With search text present,
 * it inflates each entry itself and inserts a month header wherever the year or month changes.
 * This relies on entries already arriving grouped by year and month. Without search text, the
 * renderer's renderEntries draws everything. Either way, it then stops the loading animation,
 * hides the indicator and reveals the list.
 */
package journal

import android.graphics.drawable.AnimatedVectorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.EditText
import android.widget.LinearLayout
import app.font.FontLoader
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import org.torvitia.generic.AndroidUtils.convertDpToPixel
import org.torvitia.lifeline.data.generated.JournalEntry
import org.torvitia.lifeline.ui.journal.JournalActivity
import org.torvitia.lifeline.ui.journal.JournalEntryListRenderer
import org.joda.time.LocalDate

class JournalListObserver(
    private val listContainer: LinearLayout,
    private val searchField: EditText,
    private val viewBuilder: JournalEntryListRenderer,
    private val activity: JournalActivity,
    private val loadingIndicator: AppCompatImageView
) : Observer<List<JournalEntry>> {
    /**
     * Clearing first makes each emission replace the list instead of appending to it. An empty
     * list leaves the container empty but still visible.
     */
    override fun onChanged(journalEntries: List<JournalEntry>) {
        listContainer.removeAllViews()

        // Group by month and year
        // Assume the entries are already grouped by year and month.
        val searchText = searchField.text.toString()
        if (searchText.isNotEmpty()) {
            val inflater = LayoutInflater.from(activity)
            // The typeface is set on the renderer before any createEntryView call so that search
            // results use it.
            viewBuilder.bodyTypeface = FontLoader.load(activity, "LibreFranklin-Regular")
            var currentYear: Int? = null
            var currentMonth: Int? = null
            for ((i, entry) in journalEntries.withIndex()) {
                // The first entry only seeds the current month and gets no header. For months Mar,
                // Mar, Feb, a single Feb header is added, before the third entry.
                if (i == 0) {
                    currentYear = entry.year
                    currentMonth = entry.month
                } else {
                    var dateHeader: LocalDate? = null
                    if (currentYear != entry.year || currentMonth != entry.month) {
                        currentYear = entry.year
                        currentMonth = entry.month
                        // Day 1 stands in for the whole month that the header labels.
                        dateHeader = LocalDate(entry.year, entry.month, 1)
                    }
                    dateHeader?.let {
                        val headerView = JournalEntryListRenderer
                            .createDateHeader(activity, inflater, it)
                        val layoutParams =
                            LinearLayout.LayoutParams(
                                MATCH_PARENT,
                                WRAP_CONTENT
                            )
                        // Headers and entries share a 10dp bottom margin, converted to pixels for
                        // the current display.
                        layoutParams.bottomMargin =
                            convertDpToPixel(10f, activity).toInt()
                        listContainer.addView(headerView, layoutParams)
                    }
                }
                // Each entry view is added after any header for its month, so the header sits
                // above the month's first entry.
                val view = viewBuilder.createEntryView(activity, inflater, entry)
                val layoutParams =
                    LinearLayout.LayoutParams(
                        MATCH_PARENT,
                        WRAP_CONTENT
                    )
                layoutParams.bottomMargin = convertDpToPixel(10f, activity).toInt()
                listContainer.addView(view, layoutParams)
            }

        } else {
            viewBuilder.renderEntries(activity, listContainer, journalEntries)
        }

        // stop the loading animation and show the list
        if (loadingIndicator.drawable is AnimatedVectorDrawableCompat) {
            val avdc = loadingIndicator.drawable as AnimatedVectorDrawableCompat
            avdc.stop()
        } else {
            val drawable  = loadingIndicator.drawable as AnimatedVectorDrawable
            drawable.stop()
        }

        // The indicator is set to GONE rather than INVISIBLE, so it gives up its layout space to
        // the list.
        loadingIndicator.visibility = View.GONE
        listContainer.visibility = View.VISIBLE

    }
}

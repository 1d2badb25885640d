/*
 * Looks up the journal entries that share the publication's day and month, then observes that
 * result on the main thread and rebuilds a container of entry rows each time a non-null list
 * arrives. Each row shows either a "today" label or how many years ago the entry was, along with
 * its note. A "today" placeholder comes before the rows when the first entry is from another year,
 * or stands alone when the list is empty. The filled view is added to the given layout only if it
 * has no parent yet.
 */
package org.torvitia.lifeline.ui.activities

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import org.joda.time.Period
import org.joda.time.LocalDate
import app.ui.dialogs.ActionClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.torvitia.generic.AndroidUtils
import org.torvitia.lifeline.R
import org.torvitia.lifeline.R.id as ViewId
import org.torvitia.lifeline.data.generated.JournalEntry
import org.torvitia.lifeline.ui.journal.JournalEntryListRenderer
import androidx.lifecycle.Observer as FunctionObserver
import org.joda.time.format.PeriodFormatterBuilder

/**
 * This method is used to build the journal entries which will show up relating to the selected pub.
 */
suspend fun MessagesOtdActivity.buildJournalEntries(
    view: View,
    journalAdapter: JournalEntryListRenderer,
    linearLayout: LinearLayout
) {

    val journalViewModel = this.journalViewModel
    // Both publication and its publishDateTime are force-unwrapped, so a null in either throws
    // before any observer is registered. Only day and month are passed, so entries from every year
    // on that calendar day match.
    val pubDate = publication!!.publishDateTime!!.let { data ->
        val day = data.dayOfMonth
        val month = data.monthOfYear
        journalViewModel.getDayMonthForTodayEntries(day, month)
    }

    // The observer is registered on the main thread with this activity as the lifecycle owner, so
    // it stops receiving updates once the activity is destroyed.
    withContext(Dispatchers.Main) {
        pubDate.observe(this@buildJournalEntries, FunctionObserver {
            // A null emission is ignored, and whatever the container already shows stays as it is.
            if (it != null) {
                val entryContainer: LinearLayout = view.findViewById(ViewId.entryContainer)!!
                // Clearing first means each new emission replaces the rows instead of appending a
                // second copy.
                entryContainer.removeAllViews()
                entryContainer.visibility = View.VISIBLE
                // Uses the publication's own chronology, and the resulting date fills the
                // placeholder stubs below.
                val pubDateTodayAt = publication!!.publishDateTime!!.let { tdt -> LocalDate(tdt.millis, tdt.chronology) }

                val li = LayoutInflater.from(this@buildJournalEntries)
                journalAdapter.setUpForInflation(this@buildJournalEntries)

                // The placeholder check runs only when i is 0. At most one placeholder is inserted
                // inside the loop, and it goes directly before the first row.
                it.forEachIndexed { i, it1 ->
                    val cDate = journalAdapter.getTodayDate()

                    // Display the Today module because there are no entries for today's date.
                    // We will be passing in today's date as it happened in the past,
                    // for the "Today module"
                    if (i == 0 && it1.year != cDate.year) {

                        // We don't have any more context because it's today:
                        val fakeWithEmptyStub = JournalEntry(
                            day = pubDateTodayAt.dayOfMonth,
                            month = pubDateTodayAt.monthOfYear,
                            note = "",
                            year = pubDateTodayAt.year
                        )

                        val todayView = journalAdapter.createTodayPlaceholderView(
                            this@buildJournalEntries,
                            li,
                            fakeWithEmptyStub
                        )
                        entryContainer.addView(
                            todayView, LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                                this.bottomMargin =
                                    AndroidUtils.convertDpToPixel(10f, this@buildJournalEntries)
                                        .toInt()
                            }
                        )
                    }

                    // Add the journal entry row
                    val row: View = li.inflate(R.layout.template_journal_entry, null)
                    // Both views must exist in template_journal_entry, because a missing id throws
                    // here.
                    val dateTv: TextView = row.findViewById(ViewId.entryDateTv)!!
                    val textTv: TextView = row.findViewById(ViewId.entryTextTv)!!
                    dateTv.typeface = journalAdapter.geBodyTypeface()
                    textTv.typeface = journalAdapter.geBodyTypeface()

                    row.setOnClickListener(
                        ActionClickListener(2, journalAdapter, it1)
                    )


                    val cTapeDate = journalAdapter.getTodayDate()
                    val entryTapeDate = LocalDate(it1.year, it1.month, it1.day)
                    // This is the span from the entry's date to today. For example, an entry three
                    // years back gives years = 3, which prints "3 years ago", while years = 1
                    // prints "1 year ago".
                    val span = Period(entryTapeDate, cTapeDate)

                    val pfb = PeriodFormatterBuilder().appendYears()
                        .appendSuffix(if (span.years > 1) " years ago" else " year ago")
                        .printZeroNever()

                    val pf = pfb.toFormatter()

                    // Only the year is compared, so any entry from the current year is labelled as
                    // today.
                    if (it1.year == cDate.year) {
                        dateTv.text = this@buildJournalEntries.getString(R.string.today_label)
                    } else {
                        dateTv.text = pf.print(span)
                    }

                    textTv.text = it1.note

                    entryContainer.addView(
                        row, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            this.bottomMargin =
                                AndroidUtils.convertDpToPixel(10f, this@buildJournalEntries).toInt()
                        }
                    )

                }

                // An empty list skips the loop, so this is the only way a placeholder appears
                // then. The two placeholder branches can never both run for one emission.
                if (it.isEmpty()) {
                    val fakeWithEmptyStub = JournalEntry(
                        day = pubDateTodayAt.dayOfMonth,
                        month = pubDateTodayAt.monthOfYear,
                        note = "",
                        year = pubDateTodayAt.year
                    )

                    val todayView = journalAdapter.createTodayPlaceholderView(
                        this@buildJournalEntries,
                        li,
                        fakeWithEmptyStub
                    )
                    entryContainer.addView(
                        todayView, LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            this.bottomMargin =
                                AndroidUtils.convertDpToPixel(10f, this@buildJournalEntries)
                                    .toInt()
                        }
                    )
                }

                // ViewGroup.addView throws when the child already has a parent, so later emissions
                // would crash without this check.
                if(view.parent == null)
                    linearLayout.addView(view)
            }
        })

    }
}

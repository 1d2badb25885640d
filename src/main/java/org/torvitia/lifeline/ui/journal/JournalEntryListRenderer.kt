/*
 * Builds journal rows into a LinearLayout. renderEntries walks the entries in the given order and
 * puts a placeholder row for today ahead of them when no entry is dated today. It inserts a month
 * header whenever the month or year differs from the previous entry, and appends one row per
 * entry, each with a bottom margin. Rows forward taps to entryClickListener. bodyTypeface is
 * lateinit, so renderEntries or setUpForInflation must run before createEntryView,
 * createTodayPlaceholderView or geBodyTypeface, or they throw
 * UninitializedPropertyAccessException.
 */
package org.torvitia.lifeline.ui.journal

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.font.FontLoader
import androidx.core.content.ContextCompat.getColor
import app.onthisday.RequestingActivityHost
import org.joda.time.LocalDate
import org.torvitia.generic.AndroidUtils
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.generated.JournalEntry
import org.torvitia.lifeline.data.generated.isToday
import org.joda.time.format.DateTimeFormat

/**
 * Handles rendering Journal entries into a LinearLayout.
 */
class JournalEntryListRenderer {

    /**
     * In Joda-Time, four or more M letters print the full month name, so rows show the month name
     * and the unpadded day of month, with no year.
     */
    private val dateFormat = DateTimeFormat.forPattern("MMMMM d")
    /**
     * Exposed to Java as a plain public field without a getter or setter; while it is null, taps
     * on rows do nothing.
     */
    @JvmField
    var entryClickListener: OnEntryClickListener? = null
    /**
     * The current date in the default time zone, taken once when the renderer is built; every
     * later placeholder and getTodayDate use this value.
     */
    private val today = LocalDate()
    lateinit var bodyTypeface: Typeface

    companion object{
        /**
         * Declared in the companion so a header can be built without a renderer instance; the thin
         * typeface is loaded again on each call.
         */
        fun createDateHeader(
            context: JournalActivity,
            inflater: LayoutInflater,
            date: LocalDate
        ): View {
            // Inflated with no parent, so the layout root's own layout params are dropped and the
            // caller must pass LayoutParams when adding the view.
            val dateHeader = inflater.inflate(R.layout.template_journal_date_header, null)
            // Prints the full month name and a four-digit year; the day of the date is not
            // printed.
            val dateHeaderFormat = DateTimeFormat.forPattern("MMMMM yyyy")

            val dateHeaderTypeface = FontLoader.load(
                context,
                "LibreFranklin-Thin"
            )

            dateHeader.findViewById<TextView>(R.id.dateTv)!!.apply {
                typeface = dateHeaderTypeface
                text = dateHeaderFormat.print(date)
            }

            // Return the header.
            return dateHeader
        }
    }

    /**
     * Appends to entryLayout without removing existing children, so a second call shows every row
     * again. It also loads bodyTypeface, which the row builders below need.
     */
    fun renderEntries(context: JournalActivity, entryLayout: LinearLayout, journalEntries: List<JournalEntry>) {
        val inflater = LayoutInflater.from(context)
        bodyTypeface = FontLoader.load(context, "LibreFranklin-Regular")

        // See if we need to show a placeholder for today.
        var foundEntryForToday: JournalEntry? = null
        // Scans the whole list rather than only the first item, so an entry for today is found
        // wherever it sits in the order.
        journalEntries.forEach {
            if (it.isToday()) {
                foundEntryForToday = it
            }
        }

        var currentDate: LocalDate? = null
        journalEntries.forEachIndexed { index, journalEntry ->

            // If we're on the first item and there is no entry for today, show a placeholder first.
            if (index == 0 && foundEntryForToday == null) {
                // The placeholder is added only inside the loop at index 0, so it comes before the
                // first entry and any header; an empty list never enters the loop and is handled
                // after it.
                val entryView = createTodayPlaceholderView(context, inflater, JournalEntry(today.dayOfMonth, today.monthOfYear, "", today.year, is_synced = false))
                val dateHeaderLp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    bottomMargin = AndroidUtils.convertDpToPixel(10.0f, context).toInt()
                }
                entryLayout.addView(entryView, dateHeaderLp)
            }

            // The first item only sets the current month; a date header is added at the start of each new month after it.
            if (index == 0) {
                // The first entry's month gets no header. Example: entries in months 5, 5 and 4 of
                // one year give rows 5, 5, then a header for month 4, then row 4. Entries that are
                // not grouped by month get a header at every change.
                currentDate = LocalDate(journalEntry.year, journalEntry.month, 1)
            } else if (currentDate == null || currentDate!!.year != journalEntry.year || currentDate!!.monthOfYear != journalEntry.month) {
                currentDate = LocalDate(journalEntry.year, journalEntry.month, 1)
                val dateHeader = createDateHeader(context, inflater,currentDate!!)
                val dateHeaderLp =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        bottomMargin = AndroidUtils.convertDpToPixel(10.0f, context).toInt()
                    }
                entryLayout.addView(dateHeader, dateHeaderLp)
            }


            // Add the view for this JournalEntry
            val entryView = createEntryView(context, inflater,journalEntry)
            val entryViewLp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
                .apply {
                    // The 10 dp margin comes from AndroidUtils.convertDpToPixel and is cut to
                    // whole pixels by toInt.
                    bottomMargin =  AndroidUtils.convertDpToPixel(10.0f, context).toInt()
                }
            entryLayout.addView(entryView, entryViewLp)
        }

        // If there are no JournalEntries at all, show a placeholder for today
        if (journalEntries.isEmpty()) {
            // Uses the same placeholder and margin as at index 0, for the case where the loop
            // added nothing.
            val entryView = createTodayPlaceholderView(context, inflater, JournalEntry(today.dayOfMonth, today.monthOfYear, "", today.year, is_synced = false))

            val entryViewLp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin =  AndroidUtils.convertDpToPixel(10.0f, context).toInt()
            }
            entryLayout.addView(entryView, entryViewLp)
        }
    }

    /**
     * Loads the body typeface, for rows built outside renderEntries.
     */
    fun setUpForInflation(context: Context) {
        bodyTypeface = FontLoader.load(context, "LibreFranklin-Regular")
    }

    fun getTodayDate(): LocalDate = today

    fun geBodyTypeface(): Typeface = bodyTypeface

    /**
     * Creates the View for the given [JournalEntry] [journalEntry] via [inflater] for the owning
     * [JournalActivity] [activity].
     */
    fun createEntryView(activity: JournalActivity, inflater: LayoutInflater, journalEntry: JournalEntry): View {
            val entryUi = inflater.inflate( R.layout.template_journal_entry, null)
            val entryDateTv = entryUi.findViewById<TextView>(R.id.entryDateTv)!!
            val entryTextTv = entryUi.findViewById<TextView>(R.id.entryTextTv)!!

            entryDateTv.typeface = bodyTypeface
            entryTextTv.typeface = bodyTypeface

            // Joda-Time throws if the stored year, month and day do not form a valid date.
            val entryTapeDate = LocalDate(journalEntry.year, journalEntry.month, journalEntry.day)

            // The listener is read on each tap, so one set after rendering still receives it,
            // together with the entry this row was built from.
            entryUi.setOnClickListener { entryClickListener?.onEntryClick(it, journalEntry) }

            if (journalEntry.isToday()) {
                entryDateTv.text = activity.getString(R.string.today_label)
            } else {
                entryDateTv.text = dateFormat.print(entryTapeDate)
            }

            entryTextTv.text = journalEntry.note

            return entryUi
        }


    /**
     * Creates a special JournalEntry View that indicates if the user doesn't have the journal
     * entry for today when it's today.
     */
    fun createTodayPlaceholderView(host: RequestingActivityHost, inflater: LayoutInflater, journalEntry: JournalEntry): View {
            // Uses the same row layout as createEntryView, but the text gets the italic typeface,
            // the date slot shows a title string and the note text is left empty.
            val entryUi = inflater.inflate( R.layout.template_journal_entry, null)
            val entryDateTv = entryUi.findViewById<TextView>(R.id.entryDateTv)!!
            val entryTextTv = entryUi.findViewById<TextView>(R.id.entryTextTv)!!
            val italicOverrideTypeface = FontLoader.load(
                host,
                "LibreFranklin-Italic"
            )

            // Set the typeface.
            entryDateTv.typeface = bodyTypeface
            entryTextTv.typeface = italicOverrideTypeface // Italic text.

            // Set the OnClickListener.
            entryUi.setOnClickListener { entryClickListener?.onEntryClick(it, journalEntry) }

            // Set the text.
            entryDateTv.text = host.getString(R.string.journal_today_title)
            entryTextTv.text = ""
            entryTextTv.setTextColor(getColor(host, R.color.audio_seekbar_progress))

            return entryUi
        }

    /**
     * Receives clicks on a journal entry.
     */
    interface OnEntryClickListener {
        fun onEntryClick(view: View, journalEntry: JournalEntry)
    }
}

/*
 * Binds a ScheduleAdapter holding a date header and two radio tapes: one that starts in two hours
 * and one that started three hours ago. It checks the header text, the row's title, its download
 * icon and the click callback. The same view holder is bound to the upcoming tape and then to the
 * ended one, so the second bind must hide what the first showed. Tape times are relative to now,
 * so both cases hold whenever the test runs.
 */
package app.sermon.download

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import android.preference.PreferenceManager
import app.language2.LanguageCache
import archive2.ArchiveItem2
import locale.SystemLocaleProvider
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.generated.RadioTape
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScheduleAdapterTest {
    /**
     * Builds a one-hour tape whose end, an hour after start, is passed before its start.
     */
    private fun tape(title: String, start: DateTime) = ArchiveItem2(
        RadioTape("en", 1, "P1", 1, 1000, title, "1", "http://localhost/a.mp3", "", utc(start.plusHours(1)), utc(start), 1, 0L),
        false
    )

    /**
     * Formats in UTC without a zone suffix: 14:00 in a UTC+1 zone becomes 13:00:00.000.
     */
    private fun utc(t: DateTime) = t.withZone(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSS")

    @Test
    fun bindsHeadersAndTapesAndReportsRowTaps() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // English locale and only en supported, so the header date comes out in English.
        val languages = LanguageCache(
            PreferenceManager.getDefaultSharedPreferences(activity),
            object : SystemLocaleProvider() { override fun getLocale() = Locale.ENGLISH },
            { arrayOf("en") }
        )
        val upcoming = tape("Upcoming", DateTime().plusHours(2))
        val past = tape("Past", DateTime().minusHours(3))
        // Position 0 is the header, 1 the upcoming tape and 2 the ended one.
        val adapter = ScheduleAdapter(activity, arrayListOf(TapeHeader(LocalDate(2024, 3, 5)), upcoming, past), languages)
        val tapped = ArrayList<Pair<String, Int>>()
        adapter.onTapeClickListener = object : ScheduleAdapter.OnTapeClickListener {
            // Records title and day so the assertion can check both values the adapter passes.
            override fun onTapeClick(tape: ArchiveItem2, day: Int) { tapped.add(tape.product_title to day) }
        }
        val parent = FrameLayout(activity)

        // Each holder is created for the view type of its position, so header and row get
        // different layouts.
        val header = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0))
        adapter.onBindViewHolder(header, 0)
        assertEquals("Tuesday, March 5", header.itemView.findViewById<TextView>(R.id.title)!!.text.toString())

        // The cast fails unless position 1 gets a tape row holder, which exposes the title and
        // icon views.
        val row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1)) as TapeScheduleViewHolder
        adapter.onBindViewHolder(row, 1)
        assertEquals("Upcoming", row.titleText.text.toString())
        assertEquals(View.VISIBLE, row.downloadIcon.visibility)
        // A click on the row itself reaches the listener.
        row.itemView.performClick()
        assertEquals(listOf("Upcoming" to 1), tapped)

        // A tape that has ended shows no download controls.
        adapter.onBindViewHolder(row, 2)
        assertEquals(View.GONE, row.downloadIcon.visibility)
    }
}

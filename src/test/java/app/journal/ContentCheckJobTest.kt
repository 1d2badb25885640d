/*
 * Builds a RadioTapeRepo on an in-memory tape table and runs ContentCheckJob twice against the
 * server StandInServer starts. The check is off for the first run and enabled for the second. Only
 * the second run may fill the table. It ends with tapes of order ids 1 to 5 and a display length
 * of 3 stored under the language-prefixed key.
 */
package app.journal

import android.app.Application
import android.content.Context
import app.cache2.RadioTapeDao
import app.language2.LanguageCache
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import locale.SystemLocaleProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.torvitia.lifeline.StandInServer
import org.torvitia.lifeline.data.generated.RadioTape

/** The radio schedule loads into the tape store only when the content check is enabled. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentCheckJobTest {
    /** The tape table, in memory. */
    private class Tapes : RadioTapeDao {
        /**
         * Holds the whole table. The flow returned by observeAll emits again on each change.
         */
        val rows = MutableStateFlow(listOf<RadioTape>())
        override fun observeAll(): Flow<List<RadioTape>> = rows
        override val all get() = ArrayList(rows.value)
        override fun deleteByUtcStartTimes(utcStartTimes: List<String>): Int {
            val before = rows.value.size
            // Keeps only rows whose start time is not listed and returns how many were removed.
            rows.value = rows.value.filter { it.utc_start_time !in utcStartTimes }
            return before - rows.value.size
        }
        override fun upsertAll(entries: List<RadioTape>) {
            // Rows are keyed by utc_start_time: old rows sharing a start time with an entry are
            // dropped before entries are appended, so loading the same schedule twice leaves no
            // duplicates.
            rows.value = rows.value.filter { old -> entries.none { it.utc_start_time == old.utc_start_time } } + entries
        }
    }

    @Test
    fun scheduleLoadsWhenEnabled() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val prefs = app.getSharedPreferences("radio", Context.MODE_PRIVATE)
        val tapes = Tapes()
        // The language cache offers only en, which is why the stored key asserted below starts
        // with "en ".
        val repo = RadioTapeRepo(app, LanguageCache(prefs, SystemLocaleProvider()) { arrayOf("en") }, tapes, prefs)
        StandInServer().use {
            ContentCheckJob(repo)
            // With the check off, the first run leaves the table empty.
            assertTrue(tapes.rows.value.isEmpty())

            repo.contentCheckEnabled = true
            ContentCheckJob(repo)
        }
        // Sorted, since the order rows arrive in is not what is being checked.
        assertEquals(listOf(1, 2, 3, 4, 5), tapes.rows.value.map { it.order_id }.sorted())
        assertEquals(3, prefs.getInt("en radioPreviousDisplayLength", 0))
    }
}

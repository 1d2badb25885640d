package app.journal

import android.content.Context
import android.content.SharedPreferences
import app.cache2.RadioTapeDao
import app.content.ContentApiImpl
import app.language2.LanguageCache
import com.google.gson.Gson
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import org.torvitia.lifeline.data.LifelineApi
import org.torvitia.lifeline.data.generated.RadioScheduleV4
import org.torvitia.lifeline.data.generated.RadioTape

/**
 * The voice radio's tape schedule, kept in the publication database, and the radio's listener
 * count.
 */
class RadioTapeRepo(
    val context: Context,
    val languageManager: LanguageCache,
    val radioTapeDao: RadioTapeDao,
    val sharedPrefs: SharedPreferences,
) {
    /** Set by the radio screens and the check-in worker: the schedule may then be reloaded. */
    var contentCheckEnabled: Boolean = false

    /** Listeners counted at the last check-in. */
    val subscribedUsers = MutableStateFlow(0)
    /**
     * The same object as subscribedUsers, exposed as a read-only Flow.
     */
    val voiceTotal: Flow<Int> = subscribedUsers

    /** The value returned by the screen's last check-in: the same listener count. */
    val versionFlow = subscribedUsers

    /**
     * The stored tapes that start before now plus the schedule's future display length; while content
     * checks are enabled, the schedule is reloaded from the host first.
     */
    fun getRadioTapesForCurrentDisplayLength(): Flow<List<RadioTape>> = radioTapeDao.observeAll()
        .onStart { ContentCheckJob(this@RadioTapeRepo) }.map { tapes ->
        val lang = languageManager.getContentLanguage()
        // The display length is stored per language by loadSchedule. Until a schedule has been
        // loaded it defaults to one day, so tapes starting up to 86,400,000 ms from now pass.
        val until = System.currentTimeMillis() + sharedPrefs.getLong("$lang radioFutureDisplayLength", DEFAULT_FUTURE_DISPLAY_LENGTH)
        // Only future tapes beyond the window are dropped; tapes that already started stay, and a
        // tape starting exactly at the limit is kept.
        tapes.filter { it.startTime.millis <= until }
    }

    /**
     * Loads the content language's radio_schedule.json: stores its tapes, drops the stored tapes it
     * no longer lists and keeps its display lengths. False when the host can't be reached or sends
     * no schedule; what is stored then stays.
     */
    suspend fun loadSchedule(): Boolean {
        // Read once, so the request and the preference keys below use the same language.
        val lang = languageManager.getContentLanguage()
        val json = try {
            ContentApiImpl.ServiceFactory()
                .getRadioSchedule(lang, "production", 4, LifelineApi.SasTokenParams.sasQueryParams)
                .body()?.string()
        } catch (e: IOException) {
            // An unreachable host gives null, the same as an empty body; both end in false below.
            null
        }
        // Nothing below runs without a parsed schedule, so stored tapes and display lengths stay
        // as they were.
        val schedule = json?.let { Gson().fromJson(it, RadioScheduleV4::class.java) } ?: return false
        radioTapeDao.upsertAll(schedule.radio_schedule)
        // Runs after the upsert and is handed only the start times of the new schedule.
        radioTapeDao.insertMissing(ArrayList(schedule.radio_schedule.map { it.utc_start_time }))
        // Keys carry the language prefix, so each content language keeps its own lengths. The
        // future length is read back under this same key. apply() writes in the background.
        sharedPrefs.edit()
            .putInt("$lang radioPreviousDisplayLength", schedule.radio_schedule_previous_display_count)
            .putLong("$lang radioFutureDisplayLength", schedule.radio_schedule_future_display_length)
            .apply()
        return true
    }

    companion object {
        /**
         * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
         */
        const val DEFAULT_FUTURE_DISPLAY_LENGTH = 24 * 60 * 60 * 1000L
    }
}

/*
 * Holds the journal screen's data: a search query that drives a live list of matching entries from
 * the repository, the full and per-day entry lists, and the note editor's font, text size and
 * theme settings. The editor settings are read from SharedPreferences when the view model is built
 * and are exposed as LiveData. Each setter writes the preference first, then updates its LiveData
 * only when the value changes.
 */
package org.torvitia.lifeline.ui.journal

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import org.torvitia.lifeline.data.generated.JournalEntry
import app.journal.JournalRepository
import app.sso.AuthManager
import org.torvitia.lifeline.ui.journal.FontSheetFragment.Font
import org.torvitia.lifeline.ui.journal.TextSizeSheetFragment.TextSize
import org.torvitia.lifeline.ui.journal.TextThemeSheetFragment.TextTheme

class JournalViewModel(
    journalRepoImpl: JournalRepository,
    val ssoInteractor: AuthManager,
    private val sharedPrefs: SharedPreferences
) : ViewModel() {

    /**
     * Has no initial value, so entries emits nothing until the first query is set, for example by
     * the search field in JournalActivity.
     */
    val searchQuery = MutableLiveData<String>()

    val journalRepository: JournalRepository = journalRepoImpl
    val entries: LiveData<List<JournalEntry>>

    /**
     * For example, typing "a" and then "ab" starts two repository queries; after the second one,
     * switchMap stops forwarding results for "a".
     */
    init {
        // Map each search query to a LiveData of its matching entries
        val _entries = searchQuery.map { query ->
            journalRepository.observeByQuery(query).asLiveData()
        }

        // Flatten the nested LiveData (LiveData<LiveData<List<JournalEntry>>>)
        // to LiveData<List<JournalEntry>>
        entries = _entries.switchMap { it }
    }

    /**
     * Deletes the local entries, then syncs them again from the server.
     */
    suspend fun refreshEntries() = JournalViewModelRefreshCoroutine(this)()

    suspend fun loadEntries(): LiveData<List<JournalEntry>> {
        return journalRepository.observeAll().asLiveData()
    }

    suspend fun getDayMonthForTodayEntries(
        day: Int,
        month: Int
    ): LiveData<List<JournalEntry>> {
        // The repository takes the month before the day, the reverse of this method's parameter
        // order.
        return journalRepository.getJournalEntriesForMonthAndDay(month, day).asLiveData()
    }

    /**
     * These three initializers run after the init block and read sharedPrefs, which is already set
     * because it is a constructor property.
     */
    val fontSizeLiveData: MutableLiveData<Int> =
        MutableLiveData<Int>(
            getEditorFontSize().dpSize
        )
    val editorThemeLiveData: MutableLiveData<TextTheme> = MutableLiveData<TextTheme>(getEditorTheme())
    val fontLiveData: MutableLiveData<Font?> = MutableLiveData<Font?>(getEditorFont())

    fun setEditorFont(fontSetting: Font) {
        val editor = sharedPrefs.edit()
        editor.putString("journalEditorFont", fontSetting.fontName)
        editor.apply()
        // Enum constants are singletons, so this identity check matches equality. Skipping an
        // equal value avoids notifying observers again. Setting value must happen on the main
        // thread.
        if (fontLiveData.value !== fontSetting) {
            fontLiveData.value = fontSetting
        }
    }


    fun setEditorFontSize(preference: TextSize) {
        val editor = sharedPrefs.edit()
        editor.putInt("journalEditorFontSize", preference.dpSize)
        editor.apply()
        val value = fontSizeLiveData.value
        if (value == null || value != preference.dpSize) {
            fontSizeLiveData.value = preference.dpSize
        }
    }

    fun getEditorFontSize(): TextSize {
        val default = TextSize.MEDIUM
        val stored = sharedPrefs.getInt("journalEditorFontSize", default.dpSize)
        // Maps the stored dp size back to its TextSize; a value that matches none of the three
        // falls back to MEDIUM.
        if (stored == TextSize.SMALL.dpSize) return TextSize.SMALL
        if (stored == TextSize.MEDIUM.dpSize) return TextSize.MEDIUM
        return if (stored == TextSize.LARGE.dpSize) TextSize.LARGE else default
    }

    fun getEditorFont(): Font {
        val default = Font.LIBRE_FRANKLIN
        // A missing key returns LIBRE_FRANKLIN's name through the default, and an unrecognized
        // name also falls back to LIBRE_FRANKLIN.
        val stored = sharedPrefs.getString("journalEditorFont", default.fontName)!!
        if (stored == Font.SANS_SERIF.fontName) return Font.SANS_SERIF
        if (stored == Font.LIBRE_FRANKLIN.fontName) return Font.LIBRE_FRANKLIN
        return if (stored == Font.QUICKSAND.fontName) Font.QUICKSAND else default
    }

    fun getEditorTheme(): TextTheme {
        val default: TextTheme = TextTheme.LIGHT
        // The theme is stored by ordinal, so reordering TextTheme's constants would change which
        // theme a saved value selects; an unknown ordinal falls back to LIGHT.
        val stored = sharedPrefs.getInt("journalEditorFontColorSize", default.ordinal)
        return if (stored == TextTheme.LIGHT.ordinal) TextTheme.LIGHT
        else if (stored == TextTheme.MEDIUM.ordinal) TextTheme.MEDIUM
        else if (stored == TextTheme.DARK.ordinal) TextTheme.DARK
        else TextTheme.LIGHT
    }

    fun setEditorTheme(editorTheme: TextTheme) {
        val editor = sharedPrefs.edit()
        // apply() writes in the background, so the LiveData update below can happen before the
        // value reaches disk.
        editor.putInt("journalEditorFontColorSize", editorTheme.ordinal)
        editor.apply()

        if (editorThemeLiveData.value !== editorTheme) {
            editorThemeLiveData.value = editorTheme
        }
    }
}

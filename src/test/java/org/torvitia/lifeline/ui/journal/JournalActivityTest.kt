/*
 * Drives JournalActivity and NoteEditorActivity under Robolectric, reading results from the
 * screens and from the journal DAO held by the app's component graph. writeNote and journalTexts
 * are the shared steps. writeNote saves a note through the editor's back button, and journalTexts
 * builds a new journal and flattens its entry list into text. Tests without a server work signed
 * out and check what stays on the device. The last signs in while a StandInServer runs, checks
 * what the server received, posts an entry as another client would and signs out.
 */
package org.torvitia.lifeline.ui.journal

import org.torvitia.lifeline.runUntil
import org.torvitia.lifeline.signIn
import org.torvitia.lifeline.startMain
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.di.AppComponentImpl
import net.openid.appauth.AuthState
import org.torvitia.lifeline.StandInServer
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.torvitia.lifeline.App
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.generated.JournalEntry
import java.time.Duration

/** The journal: entries kept on the device while signed out, search and listing by month; sign-in and sync. */
@RunWith(RobolectricTestRunner::class)
class JournalActivityTest {


    /**
     * Walks the view tree depth first and returns each TextView's text in layout order; an
     * EditText counts because it is a TextView, and any other leaf adds nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Opens the editor on [entry], types [note] and goes back; returns when the editor has finished. */
    private fun writeNote(entry: JournalEntry, note: String) {
        // The editor receives the entry to edit in the noteEditorEntryExtra extra.
        val intent = Intent(App.appContext, NoteEditorActivity::class.java).putExtra("noteEditorEntryExtra", entry)
        val editor = Robolectric.buildActivity(NoteEditorActivity::class.java, intent).setup().get()
        editor.findViewById<EditText>(R.id.editNoteEt)!!.setText(note)
        // Pressing back is the step that saves; callers read the result from the journal or the
        // DAO afterwards.
        editor.findViewById<View>(R.id.backBtn)!!.performClick()
        // The editor can finish after the click returns, so the test waits for it instead of
        // checking at once.
        runUntil { editor.isFinishing }
        assertTrue(editor.isFinishing)
    }

    private fun journalTexts(): List<String> {
        val journal = Robolectric.buildActivity(JournalActivity::class.java).setup().get()
        val list = journal.findViewById<LinearLayout>(R.id.entryContainer)!!
        // The list becomes visible and gets children only after the entries load, so waiting keeps
        // the text read from coming back empty.
        runUntil { list.visibility == View.VISIBLE && list.childCount > 0 }
        return texts(list)
    }

    @Test
    fun mainsJournalButtonOpensTheJournal() {
        StandInServer().use {
            val app = RuntimeEnvironment.getApplication()
            val main = startMain()
            val button = main.findViewById<View>(R.id.journalButtonLayout)!!
            // The button is shown and given its listener only after Main has loaded, so the click
            // waits for both.
            runUntil { button.visibility == View.VISIBLE && button.hasOnClickListeners() }
            button.performClick()
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(JournalActivity::class.java.name, opened.component!!.className)
            val journal = Robolectric.buildActivity(JournalActivity::class.java, opened).setup().get()
            // With no one signed in, the journal opened from Main shows its login prompt.
            assertEquals(View.VISIBLE, journal.findViewById<View>(R.id.journalLoginContainer)!!.visibility)
        }
    }

    @Test
    fun entryWrittenEditedAndDeletedWhileSignedOutStaysLocal() {
        val day = LocalDate(2024, 3, 5)
        // A new entry starts with an empty note; day, month and year come from the LocalDate,
        // whose months are numbered from 1.
        writeNote(JournalEntry(day.dayOfMonth, day.monthOfYear, "", day.year, is_synced = false), "first thoughts")
        assertTrue(journalTexts().contains("first thoughts"))

        val dao = (App.appComponent as AppComponentImpl).journalDao.get()
        // createEntry takes year, month, user and day, so this reads back the entry the editor
        // just saved.
        val stored = dao.createEntry(2024, 3, "", 5)
        assertEquals("first thoughts", stored.note)
        // Editing starts from the stored entry, so the same date and user are replaced rather than
        // a second entry added.
        writeNote(stored, "second thoughts")
        val edited = journalTexts()
        assertTrue(edited.contains("second thoughts"))
        assertFalse(edited.contains("first thoughts"))

        // Saving an empty note takes the entry off the journal list, and the row read afterwards
        // is still unsynced because nothing was sent while signed out.
        writeNote(dao.createEntry(2024, 3, "", 5), "")
        assertFalse(journalTexts().contains("second thoughts"))
        assertFalse(dao.createEntry(2024, 3, "", 5).is_synced)
    }

    @Test
    fun searchFindsEntriesByTextAndListsThemUnderTheirMonths() {
        val dao = (App.appComponent as AppComponentImpl).journalDao.get()
        // The fourth entry has another user's hash, so neither its text nor its year may appear
        // among the signed-out entries.
        dao.insertAll(listOf(
            JournalEntry(20, 4, "apple harvest", 2024, is_synced = false),
            JournalEntry(5, 4, "rainy day", 2024, is_synced = false),
            JournalEntry(9, 2, "apple pie", 2024, is_synced = false),
            JournalEntry(9, 2, "apple pie", 2023, is_synced = false, user_guid_hash = "someone else")))
        val all = journalTexts()
        assertTrue(all.containsAll(listOf("apple harvest", "rainy day", "apple pie", "February 2024")))
        assertFalse(all.contains("April 2024"))

        val journal = Robolectric.buildActivity(JournalActivity::class.java).setup().get()
        val list = journal.findViewById<LinearLayout>(R.id.entryContainer)!!
        journal.findViewById<EditText>(R.id.entrySearchEt)!!.setText("apple")
        // Setting the text starts the search; the wait ends once the filtered list has been drawn
        // with the February match.
        runUntil { list.visibility == View.VISIBLE && texts(list).contains("apple pie") }
        // The filter keeps only apple matches and 2024 headings, so the expected order is the
        // April match, then February's heading, then its apple pie.
        assertEquals(listOf("apple harvest", "February 2024", "apple pie"), texts(list).filter { it.contains("apple") || it.endsWith(" 2024") })
    }

    @Test
    fun theTextSizeSheetStillWorksOnceTheEditorIsMadeAnew() {
        val intent = Intent(App.appContext, NoteEditorActivity::class.java)
            .putExtra("noteEditorEntryExtra", JournalEntry(1, 2, "", 2024, is_synced = false))
        val controller = Robolectric.buildActivity(NoteEditorActivity::class.java, intent).setup()
        controller.get().findViewById<View>(R.id.fontSizeIv)!!.performClick()
        // Idling lets the sheet's fragment transaction commit before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle()
        // Turned, the editor is made anew and the system puts the open sheet back.
        controller.recreate()
        val editor = controller.get()
        // The restored sheet is found by its tag; requireView fails if the restored fragment has
        // no view.
        val sheet = editor.supportFragmentManager.findFragmentByTag("font-size-sheet")!!.requireView()
        sheet.findViewById<View>(R.id.textSizeLargeBtn)!!.performClick()
        // The large button gives the new editor's view model a font size of 25, which shows the
        // restored sheet acts on the recreated activity.
        assertEquals(25, editor.viewModel.fontSizeLiveData.value)
    }

    @Test
    fun expiredLoginShowsTheLoginPrompt() {
        val authRepo = (App.appComponent as AppComponentImpl).dataSource.get()
        // A stored sign-in whose tokens are gone: only its refresh token is left.
        authRepo.stateStore.saveState(AuthState.jsonDeserialize("{\"refreshToken\":\"expired\"}"))
        // loadState reads back the state just saved, so the repository holds a login with only a
        // refresh token.
        authRepo.loadState(App.appContext!!)
        val journal = Robolectric.buildActivity(JournalActivity::class.java).setup().get()
        // Half a second of main-looper time lets the journal finish checking the login before the
        // prompt is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(View.VISIBLE, journal.findViewById<View>(R.id.journalLoginContainer)!!.visibility)
        assertEquals(journal.getString(R.string.login_expired_description),
            journal.findViewById<TextView>(R.id.loginJournalDescription)!!.text.toString())
    }

    @Test
    fun signedInEntriesReachTheJournalApiAndItsEntriesShow() {
        StandInServer().use { server ->
            val graph = App.appComponent as AppComponentImpl
            val authRepo = graph.dataSource.get()
            // signIn completes a login against the server at server.url before any entry is
            // written.
            signIn(server.url)
            val sso = graph.contentManager.get()
            assertTrue(sso.isLoggedIn())

            writeNote(JournalEntry(7, 6, "", 2024, is_synced = false), "signed in thoughts")
            val posted = { URL(server.url + "/stub/posted").readText() }
            // The entry is sent in the background; /stub/posted returns what the server has
            // received and is polled until the note appears.
            runUntil { posted().contains("signed in thoughts") }
            assertTrue(posted().contains("signed in thoughts"))

            // An entry written on another device comes from the journal API.
            val other = URL(server.url + "/api/v1/journalentry/PostEntries").openConnection() as HttpURLConnection
            other.requestMethod = "POST"
            other.doOutput = true
            // The request carries the signed-in access token, so the server stores the entry for
            // the same account.
            other.setRequestProperty("Authorization", "Bearer " + authRepo.authState!!.accessToken)
            other.setRequestProperty("Content-Type", "application/json")
            // Day, Month, Note and Year are the JSON fields of each entry in the Entries array.
            other.outputStream.use { it.write("{\"Entries\":[{\"Day\":8,\"Month\":6,\"Note\":\"from the web\",\"Year\":2024}]}".toByteArray()) }
            assertEquals(200, other.responseCode)
            val journal = Robolectric.buildActivity(JournalActivity::class.java).setup().get()
            val list = journal.findViewById<LinearLayout>(R.id.entryContainer)!!
            runUntil { texts(list).contains("from the web") }
            assertTrue(texts(list).containsAll(listOf("from the web", "signed in thoughts")))
            assertEquals(View.GONE, journal.findViewById<View>(R.id.journalLoginContainer)!!.visibility)

            // Logout drops the session: the journal asks for a login again.
            sso.setCallback {}
            assertFalse(sso.isLoggedIn())
            val after = Robolectric.buildActivity(JournalActivity::class.java).setup().get()
            assertEquals(View.VISIBLE, after.findViewById<View>(R.id.journalLoginContainer)!!.visibility)
        }
    }
}

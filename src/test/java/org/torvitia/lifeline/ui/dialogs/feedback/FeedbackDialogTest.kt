/*
 * Exercises the feedback form reached from SettingsActivity's feedback button, found each time
 * with ShadowDialog.getLatestDialog. send presses the toolbar's first menu item, which submits the
 * form. The first test submits without a description and expects only that field's message, then
 * adds one and expects the dialog to close and the text to appear in what StandInServer reports at
 * /stub/posted. The second test closes a half-filled form with back and expects a new dialog
 * instance to open with the same values.
 */
package org.torvitia.lifeline.ui.dialogs.feedback

import org.torvitia.lifeline.runUntil
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.torvitia.lifeline.R
import org.torvitia.lifeline.StandInServer
import org.torvitia.lifeline.ui.settings.SettingsActivity
import java.net.URL
import java.time.Duration

/** Settings' feedback button opens the form; its checks show per field, and good input reaches the server. */
@RunWith(RobolectricTestRunner::class)
class FeedbackDialogTest {


    /**
     * Submits the form through the toolbar menu's item at index 0, so changing the menu's order
     * changes which action this presses.
     */
    private fun send(dialog: FeedbackDialog) {
        val toolbar = dialog.findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.menu.performIdentifierAction(toolbar.menu.getItem(0).itemId, 0)
    }

    @Test
    fun emptyFieldShowsItsErrorAndGoodInputReachesTheServer() {
        StandInServer().use { server ->
            val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            // The click shows the dialog directly, so the latest dialog is the form.
            settings.findViewById<View>(R.id.feedbackBtn)!!.performClick()
            val dialog = ShadowDialog.getLatestDialog() as FeedbackDialog
            assertTrue(dialog.isShowing)

            dialog.findViewById<EditText>(R.id.feedbackUsername)!!.setText("Ana")
            dialog.findViewById<EditText>(R.id.feedbackEmail)!!.setText("ana@example.org")
            send(dialog)
            // Validation may finish after the click, so the test waits for the description message
            // before checking the other fields.
            runUntil { dialog.findViewById<TextView>(R.id.descriptionValidationMessage)!!.visibility == View.VISIBLE }
            assertEquals(View.VISIBLE, dialog.findViewById<TextView>(R.id.descriptionValidationMessage)!!.visibility)
            // The email was filled in, so its message stays GONE; this shows the checks are made
            // per field rather than all at once.
            assertEquals(View.GONE, dialog.findViewById<TextView>(R.id.emailValidationMessage)!!.visibility)

            dialog.findViewById<EditText>(R.id.feedbackDescription)!!.setText("Thank you for the app")
            send(dialog)
            // A valid submission dismisses the dialog, which is the signal that the post was made.
            runUntil { !dialog.isShowing }
            assertFalse(dialog.isShowing)
            // Reads back what StandInServer recorded as posted and expects the description and the
            // Localland value in it.
            val posted = URL(server.url + "/stub/posted").readText()
            assertTrue(posted, posted.contains("Thank you for the app") && posted.contains("Localland"))
        }
    }

    @Test
    fun closedFormKeepsItsDraftForTheNextOpening() {
        // This test runs without StandInServer because it never submits.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.feedbackBtn)!!.performClick()
        val first = ShadowDialog.getLatestDialog() as FeedbackDialog
        first.findViewById<EditText>(R.id.feedbackUsername)!!.setText("Ana")
        first.findViewById<EditText>(R.id.feedbackDescription)!!.setText("Half a thought")
        // Back closes the form; idling the looper lets the dismissal finish before isShowing is
        // read.
        first.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(first.isShowing)

        settings.findViewById<View>(R.id.feedbackBtn)!!.performClick()
        val second = ShadowDialog.getLatestDialog() as FeedbackDialog
        // A different instance showing the same text proves the draft was kept outside the dialog,
        // not that the old one was shown again.
        assertNotSame(first, second)
        assertEquals("Ana", second.findViewById<EditText>(R.id.feedbackUsername)!!.text.toString())
        assertEquals("Half a thought", second.findViewById<EditText>(R.id.feedbackDescription)!!.text.toString())
    }
}

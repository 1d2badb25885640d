/*
 * Opens the On This Day card from Main with StandInServer running, builds the screen from the
 * intent it starts, and checks the texts and message rows under yearContainer. Two helpers walk
 * the view tree: texts collects every TextView's text depth first, and rows pairs each
 * on_this_day_text with its nearest clickable ancestor. With no other app installed, the first row
 * shows a dialog whose positive button starts a store intent. After an activity of the package
 * org.torvitia.table.app is registered with a launcher filter, the second row starts it with the
 * message code as productId.
 */
package org.torvitia.lifeline.ui.activities

import android.app.AlertDialog
import android.content.Intent
import android.content.ComponentName
import android.content.IntentFilter
import android.os.Looper
import androidx.fragment.app.DialogFragment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.torvitia.lifeline.R
import org.torvitia.lifeline.StandInServer
import org.torvitia.lifeline.openOnThisDay
import org.torvitia.lifeline.startMain

/** Main's On This Day card opens the screen with the publication's entries and its messages, which link to the store. */
@RunWith(RobolectricTestRunner::class)
class MessagesOtdActivityTest {

    /**
     * The walk is depth first in child order, so the list follows the screen's order; views that
     * are neither TextView nor ViewGroup add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The message rows: each clickable row with its text. */
    private fun rows(view: View): List<Pair<View, String>> = when {
        view.id == R.id.on_this_day_text -> {
            var row: View = view
            // The text itself need not be clickable, so the loop climbs parents to the first view
            // with a click listener, and that view is the row clicked below.
            while (!row.hasOnClickListeners()) row = row.parent as View
            listOf(row to (view as TextView).text.toString())
        }
        // A matched text is not searched further; other groups are searched child by child, so
        // rows come out in screen order.
        view is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun otdCardShowsEntriesAndMessagesThatLinkToTheStore() {
        StandInServer().use {
            val app = RuntimeEnvironment.getApplication()
            val intent = startMain().openOnThisDay()
            assertEquals(MessagesOtdActivity::class.java.name, intent.component!!.className)
            assertNotNull(app.packageManager.resolveActivity(intent, 0))

            val screen = Robolectric.buildActivity(MessagesOtdActivity::class.java, intent).setup().get()
            val shown = texts(screen.findViewById(R.id.yearContainer)!!)
            assertTrue(shown.toString(), shown.contains("A message of hope was first given."))
            // Passing the whole list as the message prints every collected text when a check
            // fails.
            assertTrue(shown.toString(), shown.contains("1965") && shown.any { it.contains("preached to a full church") })
            val row = rows(screen.findViewById(R.id.yearContainer)!!)
            // Exactly two rows in this order; row[0] and row[1] below rely on it.
            assertEquals(listOf("65-0101 The Morning Message", "66-0202 A Quiet Place"), row.map { it.second })

            // Without the Table app, the row offers the store.
            row[0].first.performClick()
            // Idling lets the fragment transaction commit, so the dialog can be found by its tag.
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = screen.supportFragmentManager.findFragmentByTag("table-not-installed-otd") as DialogFragment
            (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val store = shadowOf(app).nextStartedActivity
            assertEquals("market://details?id=org.torvitia.table.app", store.data.toString())

            // With the Table app, the row opens the tape in it.
            val tableApp = ComponentName("org.torvitia.table.app", "org.torvitia.table.app.ui.SplashScreenActivity")
            // From here the shadow package manager has a launcher activity for that package, which
            // is what the second row's click is expected to start instead of offering the store.
            shadowOf(app.packageManager).addActivityIfNotPresent(tableApp)
            shadowOf(app.packageManager).addIntentFilterForActivity(tableApp,
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
            row[1].first.performClick()
            val table = shadowOf(app).nextStartedActivity
            assertEquals("org.torvitia.table.app", table.component!!.packageName)
            // The productId is the code that begins the row's text, 66-0202 from "66-0202 A Quiet
            // Place".
            assertEquals("66-0202", table.getStringExtra("productId"))
        }
    }
}

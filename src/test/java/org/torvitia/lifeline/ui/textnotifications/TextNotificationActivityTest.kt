/*
 * Runs a full first start with startApp, then builds TextNotificationActivity directly and waits
 * until its list has an adapter. It expects one row, and expects the repository to report page 131
 * as invisible afterwards.
 */
package org.torvitia.lifeline.ui.textnotifications

import org.torvitia.lifeline.startApp
import org.torvitia.lifeline.runUntil
import android.widget.ListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.torvitia.lifeline.R
import org.torvitia.lifeline.StandInServer

/** After a first start, the text notifications screen lists the published text-only post and marks it seen. */
@RunWith(RobolectricTestRunner::class)
class TextNotificationActivityTest {


    @Test
    fun listsTextNotificationsAndMarksThemSeen() {
        StandInServer().use {
            startApp()

            val screen = Robolectric.buildActivity(TextNotificationActivity::class.java).setup().get()
            val list = screen.findViewById<ListView>(R.id.textNotifListView)!!
            // The adapter is set only after the load finishes.
            runUntil { list.adapter != null }
            assertEquals(1, list.adapter.count)
            assertTrue(screen.viewModel!!.pageRepository.isInvisible(131))
        }
    }
}

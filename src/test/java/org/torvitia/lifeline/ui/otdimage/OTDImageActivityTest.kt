/*
 * Opens On This Day from Main, builds MessagesOtdActivity from that intent and finds its clickable
 * image cards by walking the year container. Clicking the single card must start OTDImageActivity
 * with a url extra naming sunrise.png, and the manifest must resolve that intent. The test then
 * builds the image screen from the same intent and waits until its image view has a drawable.
 */
package org.torvitia.lifeline.ui.otdimage

import android.view.View
import android.view.ViewGroup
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
import org.torvitia.lifeline.runUntil
import org.torvitia.lifeline.ui.activities.MessagesOtdActivity
import org.torvitia.lifeline.openOnThisDay
import org.torvitia.lifeline.startMain

/** An On This Day image card opens the image full screen, loaded from the server. */
@RunWith(RobolectricTestRunner::class)
class OTDImageActivityTest {

    /**
     * A view counts when it is an itemImageView whose parent has a click listener, and its parent
     * is returned as the card; other ViewGroups are searched depth first, and any remaining view
     * yields nothing.
     */
    private fun imageCards(view: View): List<View> = when {
        view.id == R.id.itemImageView && (view.parent as View).hasOnClickListeners() -> listOf(view.parent as View)
        view is ViewGroup -> (0 until view.childCount).flatMap { imageCards(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun imageCardOpensTheImage() {
        StandInServer().use {
            val app = RuntimeEnvironment.getApplication()
            val otd = Robolectric.buildActivity(MessagesOtdActivity::class.java, startMain().openOnThisDay()).setup().get()
            val cards = imageCards(otd.findViewById(R.id.yearContainer)!!)
            // Exactly one image card is expected from the On This Day data.
            assertEquals(1, cards.size)
            cards[0].performClick()
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(OTDImageActivity::class.java.name, intent.component!!.className)
            // A non-null resolveActivity shows the target is declared in the manifest, which a
            // direct Robolectric build would not check.
            assertNotNull(app.packageManager.resolveActivity(intent, 0))
            assertTrue(intent.getStringExtra("url")!!.contains("sunrise.png"))

            val screen = Robolectric.buildActivity(OTDImageActivity::class.java, intent).setup().get()
            // The image loads asynchronously, so the test waits for a drawable.
            runUntil { screen.imageView.drawable != null }
            assertNotNull(screen.imageView.drawable)
        }
    }
}

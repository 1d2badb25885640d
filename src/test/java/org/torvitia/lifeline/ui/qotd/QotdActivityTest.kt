package org.torvitia.lifeline.ui.qotd

import org.torvitia.lifeline.runUntil
import org.torvitia.lifeline.startMain
import android.content.ClipboardManager
import android.content.ComponentName
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.torvitia.lifeline.R
import org.torvitia.lifeline.StandInServer
import org.torvitia.lifeline.services.MediaPlayerService

/** The quote of the day, opened from Main's quote image. */
@RunWith(RobolectricTestRunner::class)
class QotdActivityTest {

    @Test
    fun copyPutsTheQuoteOnTheClipboard() {
        StandInServer().use {
            val app = RuntimeEnvironment.getApplication()
            val main = startMain()
            val quote = main.findViewById<View>(R.id.qotdImage)!!
            runUntil { quote.hasOnClickListeners() }
            quote.performClick()
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(QotdActivity::class.java.name, intent.component!!.className)

            val service = Robolectric.buildService(MediaPlayerService::class.java).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, MediaPlayerService::class.java), service.onBind(intent))
            val qotd = Robolectric.buildActivity(QotdActivity::class.java, intent).setup().get()
            qotd.findViewById<View>(R.id.optionsMenuBtn)!!.performClick()
            shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.copy)!!.performClick()

            val clip = app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
            val text = clip.getItemAt(0).text.toString()
            assertTrue(text, text.contains("Peace is found in a quiet heart."))
            service.playerManager.player.release()
        }
    }
}

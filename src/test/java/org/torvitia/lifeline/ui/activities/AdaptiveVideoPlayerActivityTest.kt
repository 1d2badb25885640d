package org.torvitia.lifeline.ui.activities

import org.torvitia.lifeline.runUntil
import org.torvitia.lifeline.startMain
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import app.collection.MediaGridAdapter
import com.google.android.exoplayer2.ui.PlayerView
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

/** A video publication, opened from Main's video list. */
@RunWith(RobolectricTestRunner::class)
class AdaptiveVideoPlayerActivityTest {

    @Test
    fun videoPreparesItsStream() {
        StandInServer().use {
            val app = RuntimeEnvironment.getApplication()
            val main = startMain()
            val list = main.findViewById<RecyclerView>(R.id.videoListView)!!
            runUntil { (list.adapter as MediaGridAdapter).items.any { it.publication?.pageid == 111 } }
            main.openMedia((list.adapter as MediaGridAdapter).items.first { it.publication?.pageid == 111 }.publication)
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(AdaptiveVideoPlayerActivity::class.java.name, intent.component!!.className)

            val video = Robolectric.buildActivity(AdaptiveVideoPlayerActivity::class.java, intent).setup().get()
            val player = video.findViewById<PlayerView>(R.id.player_view)!!.player!!
            // The asset's Smooth Streaming manifest, prepared to play at once.
            assertEquals(Uri.parse("https://media.example/video/river/river.ism"), player.currentMediaItem!!.localConfiguration!!.uri)
            assertTrue(player.playWhenReady)
            player.release()
        }
    }
}

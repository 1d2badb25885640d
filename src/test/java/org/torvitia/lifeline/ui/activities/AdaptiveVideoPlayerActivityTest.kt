/*
 * Opens page 111 from Main's video list with StandInServer running and checks that the tap starts
 * the adaptive video player. It then builds that activity from the same intent and reads the
 * player behind its PlayerView, so the current media item's URI and playWhenReady show what the
 * screen prepared from the publication.
 */
package org.torvitia.lifeline.ui.activities

import org.torvitia.lifeline.openFromList
import org.torvitia.lifeline.startMain
import android.net.Uri
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.torvitia.lifeline.R
import org.torvitia.lifeline.StandInServer

/** A video publication, opened from Main's video list. */
@RunWith(RobolectricTestRunner::class)
class AdaptiveVideoPlayerActivityTest {

    @Test
    fun videoPreparesItsStream() {
        StandInServer().use {
            val intent = startMain().openFromList(R.id.videoListView, 111)
            assertEquals(AdaptiveVideoPlayerActivity::class.java.name, intent.component!!.className)

            val video = Robolectric.buildActivity(AdaptiveVideoPlayerActivity::class.java, intent).setup().get()
            val player = video.findViewById<PlayerView>(R.id.player_view)!!.player!!
            // The asset's Smooth Streaming manifest, prepared to play at once.
            assertEquals(Uri.parse("https://media.example/video/river/river.ism"), player.currentMediaItem!!.localConfiguration!!.uri)
            assertTrue(player.playWhenReady)
            // The player is released before the server closes at the end of use.
            player.release()
        }
    }
}

package org.torvitia.lifeline.ui.collection

import org.torvitia.lifeline.bindService
import org.torvitia.lifeline.runUntil
import org.torvitia.lifeline.openFromList
import org.torvitia.lifeline.startMain
import android.content.Intent
import android.view.View
import android.widget.TextView
import java.net.URL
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
import app.collection.CollectionAdapter
import audio.CollectionAudioState

/** A collection, opened from one of its children in Main's lists. */
@RunWith(RobolectricTestRunner::class)
class CollectionActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Taps the collection's child 142 in Main's list; the collection screen binds a new MediaPlayerService. */
    private fun openFromMain(): Intent {
        // Main lists a collection's children; one opens its collection (141).
        val intent = startMain().openFromList(R.id.otherListView, 142)
        assertEquals(CollectionActivity::class.java.name, intent.component!!.className)

        bindService(MediaPlayerService::class.java, intent)
        return intent
    }

    @Test
    fun collectionShowsItsChildrenLastFirst() {
        StandInServer().use {
            val collection = Robolectric.buildActivity(CollectionActivity::class.java, openFromMain()).setup().get()
            // The stand-in's collection 141 has the children 142 (day 1) and 143 (day 2); the list shows the last first.
            assertEquals(listOf(143, 142), collection.adapter.items.map { it.publication.pageid })
            assertEquals(2, collection.mRecyclerView.adapter!!.itemCount)
            // Nothing to resume yet.
            assertEquals(View.GONE, collection.findViewById<View>(R.id.resumeContainer)!!.visibility)
        }
    }

    @Test
    fun onlyThePlayingRowFollowsThePlayer() {
        StandInServer().use {
            val collection = Robolectric.buildActivity(CollectionActivity::class.java, openFromMain()).setup().get()
            val audio = collection.adapter.audioController
            runUntil { audio.mediaService != null }
            audio.mediaService!!.currentIndex = 0
            val rows = (0..1).map { collection.mRecyclerView.findViewHolderForAdapterPosition(it) as CollectionAdapter.AudioCardViewHolder }
            // The player doesn't know the track's length yet.
            audio.updateState(CollectionAudioState(true, 0, 5000, 0))
            audio.updateState(CollectionAudioState(true, 120000, 30000, 0))
            assertEquals(listOf(250, 0), rows.map { it.seekBar!!.progress })
            // The playing row, scrolled away and back, is bound again with its progress.
            collection.adapter.onBindViewHolder(rows[0], 0)
            assertEquals(250, rows[0].seekBar!!.progress)
        }
    }

    @Test
    fun leavingRecordsTheSessionAndReopeningOffersToResume() {
        StandInServer().use { server ->
            val intent = openFromMain()
            // The list shows day 2 (143) first; the user leaves there.
            Robolectric.buildActivity(CollectionActivity::class.java, intent).setup().pause().stop().destroy()
            val posted = { URL(server.url + "/stub/posted").readText() }
            runUntil { posted().contains(""""pageid\":141""") }
            assertTrue(posted(), posted().contains(""""pageid\":141"""))

            val again = Robolectric.buildActivity(CollectionActivity::class.java, intent).setup().get()
            val bar = again.findViewById<View>(R.id.resumeContainer)!!
            assertEquals(View.VISIBLE, bar.visibility)
            assertEquals("Psalms, Day 2", again.findViewById<TextView>(R.id.resume_title_tv)!!.text.toString())
            again.findViewById<View>(R.id.resume_action_tv)!!.performClick()
            assertEquals(View.GONE, bar.visibility)
            assertEquals(0, again.getPositionTracker().currentPosition())
        }
    }
}

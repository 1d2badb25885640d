package org.torvitia.lifeline.ui.collection

import org.torvitia.lifeline.runUntil
import org.torvitia.lifeline.startMain
import android.content.ComponentName
import androidx.recyclerview.widget.RecyclerView
import app.collection.MediaGridAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.torvitia.lifeline.R
import org.torvitia.lifeline.StandInServer
import org.torvitia.lifeline.services.MediaPlayerService

/** A collection, opened from one of its children in Main's lists. */
@RunWith(RobolectricTestRunner::class)
class CollectionActivityTest {

    @Test
    fun collectionShowsItsChildrenLastFirst() {
        StandInServer().use {
            val app = RuntimeEnvironment.getApplication()
            val main = startMain()
            // Main lists a collection's children; one opens its collection (141).
            val list = main.findViewById<RecyclerView>(R.id.otherListView)!!
            runUntil { (list.adapter as MediaGridAdapter).items.any { it.publication?.pageid == 142 } }
            main.openMedia((list.adapter as MediaGridAdapter).items.first { it.publication?.pageid == 142 }.publication)
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(CollectionActivity::class.java.name, intent.component!!.className)

            val service = Robolectric.buildService(MediaPlayerService::class.java).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, MediaPlayerService::class.java), service.onBind(intent))
            val collection = Robolectric.buildActivity(CollectionActivity::class.java, intent).setup().get()
            // The stand-in's collection 141 has the children 142 (day 1) and 143 (day 2); the list shows the last first.
            assertEquals(listOf(143, 142), collection.adapter.items.map { it.publication.pageid })
            assertEquals(2, collection.mRecyclerView.adapter!!.itemCount)
        }
    }
}

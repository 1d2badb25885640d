package org.torvitia.lifeline.ui.main

import org.torvitia.lifeline.runUntil
import org.torvitia.lifeline.startMain
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.torvitia.lifeline.R
import org.torvitia.lifeline.StandInServer

/** Main, as the launcher opens it. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun thumbnailsLoadFromTheServer() {
        StandInServer().use {
            val main = startMain()
            // The stand-in's audio pages carry a thumbnail; Glide fades each cell from its placeholder to the image
            // (or shows it at once from its memory cache).
            val list = main.findViewById<RecyclerView>(R.id.audioListView)!!
            // Used both for the wait and for the final assertion. The first row may not exist
            // until the list has laid out, in which case this yields false.
            val loaded = {
                val image = list.getChildAt(0)?.findViewById<ImageView>(R.id.mediaImage)?.drawable
                image is BitmapDrawable || (image as? TransitionDrawable)?.getDrawable(1) is BitmapDrawable
            }
            runUntil(loaded)
            assertTrue(loaded())
        }
    }
}

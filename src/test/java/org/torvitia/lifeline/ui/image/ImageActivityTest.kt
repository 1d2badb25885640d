package org.torvitia.lifeline.ui.image

import org.torvitia.lifeline.runUntil
import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.torvitia.lifeline.R
import org.torvitia.lifeline.StandInServer
import org.torvitia.lifeline.ui.splash.SplashActivity
import java.time.Duration

/** A wallpaper post's save button, with the permission granted, downloads the image from the server and saves it to the pictures. */
@RunWith(RobolectricTestRunner::class)
class ImageActivityTest {


    @Test
    fun savingAWallpaperDownloadsAndStoresIt() {
        StandInServer().use {
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            var next: Intent? = null
            runUntil { next = shadowOf(app).nextStartedActivity; next != null }

            shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
            val intent = Intent(app, ImageActivity::class.java).putExtra("pageid", 121)
            val screen = Robolectric.buildActivity(ImageActivity::class.java, intent).setup().get()
            screen.findViewById<View>(R.id.saveWallpaperImage)!!.performClick()
            val saved = app.getString(R.string.wallpaper_exported_confirmation_message)
            runUntil { ShadowToast.getTextOfLatestToast() == saved }
            assertEquals(saved, ShadowToast.getTextOfLatestToast())
        }
    }
}

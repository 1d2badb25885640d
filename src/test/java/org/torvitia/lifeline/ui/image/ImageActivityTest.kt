package org.torvitia.lifeline.ui.image

import org.torvitia.lifeline.runUntil
import org.torvitia.lifeline.openFromList
import org.torvitia.lifeline.startMain
import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.BitmapFactory
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast
import org.torvitia.generic.Device
import org.torvitia.lifeline.R
import org.torvitia.lifeline.StandInServer

/** A wallpaper post's save button, with the permission granted, downloads the image from the server and saves it. */
@RunWith(RobolectricTestRunner::class)
class ImageActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Opens the wallpaper (121) from Main's list of other posts, taps save and waits for the toast that ends it. */
    private fun saveTheWallpaper() {
        val intent = startMain().openFromList(R.id.otherListView, 121)
        assertEquals(ImageActivity::class.java.name, intent.component!!.className)
        // Granted before the screen is built, so tapping save does not stop at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val screen = Robolectric.buildActivity(ImageActivity::class.java, intent).setup().get()
        screen.findViewById<View>(R.id.saveWallpaperImage)!!.performClick()
        val saved = app.getString(R.string.wallpaper_exported_confirmation_message)
        // The toast is the last step of saving, so waiting for it covers both the download and the
        // store.
        runUntil { ShadowToast.getTextOfLatestToast() == saved }
        assertEquals(saved, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun savingAWallpaperDownloadsAndStoresIt() {
        StandInServer().use { saveTheWallpaper() }
    }

    /** An Agapao tablet keeps the image in the app's files and hands it to the tablet's launcher. */
    @Test
    fun onAnAgapaoTabletTheSavedWallpaperGoesToTheLauncher() {
        // Set before the server and Main start, so every device check in this test sees this maker
        // and model.
        ShadowBuild.setManufacturer("Voice of God Recordings")
        ShadowBuild.setModel("Agapao Tablet")
        StandInServer().use { saveTheWallpaper() }
        // Takes the last import broadcast. Its data URI must open to an image that BitmapFactory
        // can decode.
        val import = shadowOf(app).broadcastIntents.last { it.action == "org.torvitia.tablet.launcher.IMPORT_WALLPAPER" }
        assertNotNull(app.contentResolver.openInputStream(import.data!!).use { BitmapFactory.decodeStream(it) })
    }

    /** A Hero tablet (with its launcher) reads the image through the app's client, which the stand-in server answers. */
    @Test
    fun onAHeroTabletTheWallpaperComesThroughTheAppsClient() {
        ShadowBuild.setManufacturer("samsung")
        ShadowBuild.setModel("SM-T350")
        // Installs the launcher package so that the check for it finds one.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "org.torvitia.tablet.launcher"
            applicationInfo = ApplicationInfo().apply { packageName = "org.torvitia.tablet.launcher" }
        })
        // Device keeps its launcher check for the whole process. Clearing it makes the check run
        // again with this package present.
        Device.isAgapaoLauncherCheckInit = false
        try {
            StandInServer().use { saveTheWallpaper() }
        } finally {
            // Device keeps what it found for the process; the next test's device has no launcher.
            Device.isAgapaoLauncherCheckInit = false
        }
    }
}

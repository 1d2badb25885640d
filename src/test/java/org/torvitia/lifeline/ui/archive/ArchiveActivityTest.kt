/*
 * Drives the archive screen end to end under Robolectric, with each test wrapped in a
 * StandInServer use block. openArchive walks from Main's archive button to a built ArchiveActivity
 * and returns only once its grid has items, so every assertion after it starts from a loaded list.
 * tapDownload opens the first item's dialog and presses download; the tests then wait on the
 * item's archiveRow, the cache entry and the adapter's count. The no-network and no-space tests
 * change the environment before tapDownload and then read the dialog it raises.
 */
package org.torvitia.lifeline.ui.archive

import org.torvitia.lifeline.runUntil
import org.torvitia.lifeline.startMain
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import androidx.fragment.app.DialogFragment
import app.cache.CacheEntry
import app.ui.dialogs.ArchiveDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import com.liulishuo.filedownloader.model.FileDownloadStatus
import com.liulishuo.filedownloader.services.FileDownloadService
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.torvitia.lifeline.R
import org.torvitia.lifeline.StandInServer
import java.time.Duration

/** The archive screen, opened from Main's archive button after a first start against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ArchiveActivityTest {


    /**
     * Returns the next activity intent the application has started, polling because the start
     * follows the click asynchronously.
     */
    private fun next(): Intent {
        val app = RuntimeEnvironment.getApplication()
        var next: Intent? = null
        // nextStartedActivity takes the intent off Robolectric's queue, so each call yields a
        // later start and the loop ends on the first non-null one.
        runUntil { next = shadowOf(app).nextStartedActivity; next != null }
        return next!!
    }

    /** Splash -> Main -> the archive button -> the archive screen with its grid loaded. */
    private fun openArchive(): ArchiveActivity {
        val main = startMain()
        main.findViewById<View>(R.id.archivesButtonLayout)!!.performClick()
        val intent = next()
        // Checks that the click aimed at ArchiveActivity before building it from that same intent,
        // so the screen gets Main's extras.
        assertEquals(ArchiveActivity::class.java.name, intent.component!!.className)
        // setup() runs the activity through create, start and resume, so the grid and its adapter
        // exist afterwards.
        val archive = Robolectric.buildActivity(ArchiveActivity::class.java, intent).setup().get()
        val grid = archive.findViewById<RecyclerView>(R.id.archivedRecyclerView)!!
        // The adapter can be null or empty while the archive loads; treating null as 0 keeps the
        // wait going until at least one item arrives.
        runUntil { (grid.adapter?.itemCount ?: 0) > 0 }
        return archive
    }

    @Test
    fun filterChangesWhatTheGridShows() {
        StandInServer().use {
            val archive = openArchive()
            // The archive from StandInServer lists two items unfiltered; AUDIO leaves one, and
            // VIDEO leaves one whose pageid is 172.
            assertEquals(2, archive.adapter.itemCount)
            archive.findViewById<org.torvitia.lifeline.ui.CustomSpinner>(R.id.filterDropdown)!!.setSelection(ArchiveFilter.AUDIO)
            runUntil { archive.adapter.itemCount == 1 }
            assertEquals(1, archive.adapter.itemCount)
            archive.findViewById<org.torvitia.lifeline.ui.CustomSpinner>(R.id.filterDropdown)!!.setSelection(ArchiveFilter.VIDEO)
            // The count alone would already be 1 from the AUDIO filter, so the wait also checks
            // the pageid; otherwise it could return before the VIDEO filter has been applied.
            runUntil { archive.adapter.itemCount == 1 && archive.adapter.snapshot().items[0].publication.pageid == 172 }
            assertEquals(172, archive.adapter.snapshot().items[0].publication.pageid)
        }
    }

    /** Taps the first item and its dialog's download button. */
    private fun tapDownload(archive: ArchiveActivity) {
        val grid = archive.archiveRecyclerView!!
        // Robolectric does not lay the list out on its own, so without measure and layout no view
        // holder would exist for position 0.
        grid.measure(0, 0); grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Idling the main looper runs the click's posted work, so the dialog fragment is committed
        // and findable by its tag.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = archive.supportFragmentManager.findFragmentByTag("archive-dialog") as DialogFragment
        // The fragment's dialog exists only once it is shown, which the idle above has allowed.
        dialog.dialog!!.findViewById<View>(R.id.download_layout)!!.performClick()
    }

    @Test
    fun downloadEndsInTheArchiveCacheAndRemoveDeletesIt() {
        StandInServer().use {
            val archive = openArchive()
            // The item is captured before the download because the test then polls this same
            // object's archiveRow, which must be updated in place.
            val item = archive.adapter.snapshot().items[0]!!
            tapDownload(archive)
            runUntil { item.archiveRow is DownloadState.Downloaded }
            assertTrue(item.archiveRow is DownloadState.Downloaded)
            assertTrue(archive.presenter.isDownloaded(item.publication))
            // Builds the cache entry for the ARCHIVE category, where a finished download must have
            // landed.
            val entry = archive.presenter.mediaCacheRetriever.createPublicationEntry(item.publication, CacheEntry.CacheCategory.ARCHIVE)!!
            assertTrue(entry.exists2())

            // A long click selects the downloaded item for removal; the selection bar's action removes it.
            archive.archiveRecyclerView!!.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
            // After the long click selects the item, the selection bar's action container performs
            // the removal.
            archive.getSelectionBarActionContainer().performClick()
            // The removal runs through posted work; idling first keeps the file and isDownloaded
            // checks from running too early.
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(entry.exists2())
            assertFalse(archive.presenter.isDownloaded(item.publication))
        }
    }

    /** An item's FileDownloader task (made by PagerItemLoader) fetches its media through the lifeline.server setting. */
    @Test
    fun itemsDownloadTaskFetchesItsMediaFromTheServer() {
        StandInServer().use {
            val task = openArchive().adapter.snapshot().items[0]!!.downloadTask!!
            // Registers 100 total, free and available blocks for the target's folder, so a
            // free-space check there reads non-zero.
            ShadowStatFs.registerStats(File(task.targetFilePath).parentFile, 100, 100, 100)
            task.start()
            // The downloader asks for its service in the app's own process; it is started as Android would.
            val app = RuntimeEnvironment.getApplication()
            // The downloader starts its service by intent; this builds that service from the
            // queued intent and calls startCommand, so the task can run.
            val service = Robolectric.buildService(FileDownloadService.SharedMainProcessService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 0)
            runUntil { task.status == FileDownloadStatus.completed || task.status == FileDownloadStatus.error }
            // The task's error cause is the assertion message, so a failed download reports why.
            assertEquals(task.errorCause?.toString(), FileDownloadStatus.completed, task.status)
            assertTrue(File(task.targetFilePath).length() > 0)
            // Destroys the service built above before the server's use block closes.
            service.destroy()
        }
    }

    @Test
    fun offlineToggleShowsOnlyDownloadedItems() {
        StandInServer().use {
            val archive = openArchive()
            val item = archive.adapter.snapshot().items[0]!!
            tapDownload(archive)
            runUntil { item.archiveRow is DownloadState.Downloaded }
            // The offline switch is tapped only after the download has finished, so exactly one
            // item counts as downloaded.
            archive.findViewById<View>(R.id.switch_layout)!!.performClick()
            runUntil { archive.adapter.itemCount == 1 }
            assertTrue(archive.offlineModeToggle.isChecked)
            assertEquals(listOf(item.publication.pageid), archive.adapter.snapshot().items.map { it.publication.pageid })
        }
    }

    @Test
    fun noNetworkShowsItsDialog() {
        StandInServer().use {
            val archive = openArchive()
            val connectivity = archive.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // With no active network info, the download tap has to take its no-network path.
            shadowOf(connectivity).setActiveNetworkInfo(null)
            tapDownload(archive)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            // Compares the title against the app's own string, so the check holds in any locale.
            assertEquals(archive.getString(R.string.popup_no_network), shadowOf(dialog).title)
        }
    }

    @Test
    fun noSpaceShowsItsDialog() {
        StandInServer().use {
            val archive = openArchive()
            // A cache folder that is gone has no usable space.
            archive.presenter.mediaCacheRetriever.getCacheDir().parentFile!!.deleteRecursively()
            tapDownload(archive)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            assertEquals(archive.getString(R.string.popup_not_enough_space), shadowOf(dialog).title)
        }
    }
}

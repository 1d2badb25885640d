/*
 * Refreshes the repository built by the app's component against a temporary copy of the server
 * data, editing files between refreshes. The edits show that pages are downloaded again only when
 * the manifest's Hash changes. A last refresh with the server property redirected shows that
 * stored publications survive a failed refresh.
 */
package app.content

import android.os.Looper
import app.di.AppComponentImpl
import app.journal.SyncCallbacks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.torvitia.lifeline.App
import org.torvitia.lifeline.StandInServer
import java.io.File
import java.time.Duration

/** refreshPublications, as the graph builds the repository, against a copy of the stand-in server's data. */
@RunWith(RobolectricTestRunner::class)
class PublicationRepoImplV2Test {
    /**
     * TemporaryFolder gives the test its own folder and deletes it afterwards, so the edits never
     * touch stubs/server/data.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Turns the callback-based refresh into a Boolean: true from onComplete, false from onError.
     */
    private fun refresh(repo: PublicationRepoImplV2): Boolean {
        var result: Boolean? = null
        repo.refreshPublications(object : SyncCallbacks.Callback {
            override fun onComplete() { result = true }
            override fun onError() { result = false }
        })
        // Polls at most 300 times, idling the main looper by 100 ms and sleeping 50 ms each round.
        // This runs callbacks posted to the main thread while background work goes on.
        for (i in 0 until 300) {
            if (result != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        // Throws if neither callback arrived within the loop, so a hung refresh fails the test
        // instead of passing.
        return result!!
    }

    @Test
    fun refreshFetchesOnlyWhenTheManifestHashChanged() {
        val data = folder.newFolder("data")
        // The server below is started on this copy's path, so editing these files changes what
        // later refreshes download.
        File("stubs/server/data").copyRecursively(data)
        val page101 = File(data, "content/production/v2/101.json")
        val manifest = File(data, "content/en/production/v4/Manifest.json")
        val repo = (App.appComponent as AppComponentImpl).createPublicationRepo()

        StandInServer(data.path).use {
            refresh(repo)
            assertEquals("Morning Hope", repo.getPublication(101)!!.title)
            assertNotNull(repo.getPublication(102))

            // Same manifest hash: the changed page is not fetched.
            page101.writeText(page101.readText().replace("Morning Hope", "New Hope"))
            refresh(repo)
            assertEquals("Morning Hope", repo.getPublication(101)!!.title)

            // New hash, page 102 gone from the manifest: 101 is fetched again and 102 removed.
            manifest.writeText(manifest.readText()
                .replace("\"Hash\": \"{{date}}\"", "\"Hash\": \"changed\"")
                .replace(Regex(""",\s*\{\s*"FileHash": "\{\{md5:/content/production/v2/102.json}}",\s*"PageId": 102,\s*"CategoryId": 25\s*}"""), ""))
            // The Hash placeholder now has a fixed value, and page 102's entry is cut out with its
            // leading comma so the array stays valid JSON. This refresh must report completion.
            assertEquals(true, refresh(repo))
            assertEquals("New Hope", repo.getPublication(101)!!.title)
            assertNull(repo.getPublication(102))
        }

        // No server: what is stored stays.
        System.setProperty("lifeline.server", "http://127.0.0.1:9")
        // The property is cleared in finally so a failed assertion cannot leave later tests
        // pointed at this address.
        try {
            refresh(repo)
            assertEquals("New Hope", repo.getPublication(101)!!.title)
        } finally {
            System.clearProperty("lifeline.server")
        }
    }
}

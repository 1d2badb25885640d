/*
 * Copies the stub server data into a temporary folder and serves that copy with StandInServer.
 * Between calls to refreshArchives on a repository built by the app graph, the test edits the
 * archive manifest. It reads publication 172 after each refresh: emptying the Video list alone
 * leaves the stored entry, and a changed Hash value makes the repository drop it.
 */
package archive

import app.di.AppComponentImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.torvitia.lifeline.App
import org.torvitia.lifeline.StandInServer
import java.io.File

/** refreshArchives, as the graph builds the repository: it follows the archive manifest only when its hash changed. */
@RunWith(RobolectricTestRunner::class)
class ArchiveRepoImplTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun refreshFollowsTheArchiveManifestWhenItsHashChanged() = runBlocking {
        val data = folder.newFolder("data")
        // Only the copy is rewritten later, so the files under stubs/server/data stay as they are.
        File("stubs/server/data").copyRecursively(data)
        val manifest = File(data, "content/en/production/v4/ArchiveManifest.json")
        val repo = (App.appComponent as AppComponentImpl).createArchiveRepo()

        StandInServer(data.path).use {
            repo.refreshArchives()
            // The title from the first refresh is the baseline for the unchanged-hash check.
            val title = repo.getPublication(172)!!.title
            // The same hash with 172 gone: nothing changes.
            val without172 = manifest.readText().replace(Regex(""""Video": \[[^\]]*]"""), "\"Video\": []")
            manifest.writeText(without172)
            repo.refreshArchives()
            assertEquals(title, repo.getPublication(172)!!.title)
            // A new hash: 172 is removed.
            manifest.writeText(without172.replace("\"Hash\": \"1\"", "\"Hash\": \"2\""))
            repo.refreshArchives()
            assertNull(repo.getPublication(172))
        }
    }
}

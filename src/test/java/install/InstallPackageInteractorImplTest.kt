/*
 * Runs the first-run install against StandInServer with two SQLDelight databases on the
 * Robolectric application: content.db for the main package and archiveV2.db for the archive. The
 * interactor is wired with real API clients, so progress and content come from the stub server's
 * manifest and packages. Both install calls return flows that toList collects to the end, so every
 * store check runs after its install finished.
 */
package install

import android.app.Application
import app.content.ContentApiImpl
import app.content2.ContentRepositories
import app.database2.AppDatabase
import app.posts.PostManifestApiImpl
import app.scope.AppScope
import com.squareup.sqldelight.android.AndroidSqliteDriver
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.torvitia.lifeline.StandInServer

/** The first-run install fills the main and archive databases from the packages the manifest names, with progress. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InstallPackageInteractorImplTest {
    /**
     * Each call opens a database file by name through AndroidSqliteDriver with the app schema and
     * wraps it in ContentRepositories with a new AppScope.
     */
    private fun db(name: String) = ContentRepositories(
        AppDatabase(AndroidSqliteDriver(AppDatabase.Schema, RuntimeEnvironment.getApplication(), name)), AppScope()
    )

    @Test
    fun packagesAreInstalledWithProgress() = runBlocking {
        StandInServer().use {
            val main = db("content.db")
            val archive = db("archiveV2.db")
            val interactor = InstallPackageInteractorImpl(
                main, archive, ContentApiImpl(),
                InstallEndpointImpl(PostManifestApiImpl()), ManifestArchiveUrlSource(PostManifestApiImpl())
            )

            val progress = interactor.installMainPackage("en").toList()
            assertEquals(InstallProgress.Completed, progress.last())
            val percents = progress.filterIsInstance<InstallProgress.InProgress>().map { it.percentProgress }
            // Percentages must never go down: 10, 40, 40, 100 equals its sorted form and passes,
            // while 40, 10 would fail.
            assertTrue(percents.isNotEmpty() && percents == percents.sorted())
            // Collection ids 101, 151 and 161 must exist for English in the post, qotd and otd
            // stores.
            assertNotNull(main.postStore().getCollectionContent(101, "en"))
            assertNotNull(main.qotdStore().getCollectionContent(151, "en"))
            assertNotNull(main.otdStore().getCollectionContent(161, "en"))

            assertEquals(InstallProgress.Completed, interactor.installArchivePackage("en").toList().last())
            assertTrue(archive.postStore().loadCollections("en").isNotEmpty())
        }
    }
}

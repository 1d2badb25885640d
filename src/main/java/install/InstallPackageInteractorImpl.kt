/*
 * Runs install flows for two publication databases: the main package, resolved through
 * mainEndpoint, and the archive package, resolved through archiveEndpoint. Each call wires a fresh
 * InstallPackageApiImpl and the matching database into InstallerComponents. It then wraps
 * installFlowBlock in a cold flow, so nothing is downloaded until the flow is collected.
 */
package install

import app.content2.DataAccessors
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import app.content.ContentApi
import app.content.ContentApiImpl

class InstallPackageInteractorImpl(
    val mainPublicationDb: DataAccessors,
    val archivePublicationDb: DataAccessors,
    fileStorage: ContentApiImpl,
    val mainEndpoint: InstallEndpointImpl,
    val archiveEndpoint: ManifestArchiveUrlSource
) : InstallPackageInteractor {

    /**
     * Stored under the ContentApi interface, so the installers see only that type.
     */
    val fileStorage: ContentApi = fileStorage

    override suspend fun installArchivePackage(packageId: String): Flow<InstallProgress> {
        // The start time is taken when the flow is built, not when it is collected.
        val start = Date().time
        val api = InstallPackageApiImpl(archiveEndpoint)
        val installer = InstallerComponents(
            publicationDb = archivePublicationDb,
            postContentApi = fileStorage,
            installPackageSource = api,
        )
        // Errors thrown by the install flow are caught here and passed on to the collector
        // without emitting further progress.
        return flow(
            installFlowBlock(
                installer = installer,
                packageId = packageId
            )
        ).catch { e ->
            val duration = Date().time - start
            throw e
        }
    }

    /**
     * Mirrors installArchivePackage but uses the main database and endpoint; errors are likewise
     * rethrown to the collector.
     */
    override suspend fun installMainPackage(packageId: String): Flow<InstallProgress> {
        val start = Date().time
        val api = InstallPackageApiImpl(mainEndpoint)
        val installer = InstallerComponents(
            publicationDb = mainPublicationDb,
            postContentApi = fileStorage,
            installPackageSource = api,
        )
        return flow(
            installFlowBlock(
                installer = installer,
                packageId = packageId
            )
        ).catch { e ->
            val duration = Date().time - start
            throw e
        }
    }
}

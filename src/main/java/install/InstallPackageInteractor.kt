package install

import kotlinx.coroutines.flow.Flow

/**
 * Installs the content packages of a content language into the main and archive databases.
 */
interface InstallPackageInteractor {
    /**
     * Installs into the main database; the returned flow reports progress.
     */
    suspend fun installMainPackage(packageId: String): Flow<InstallProgress>
    /**
     * Same, for the archive database.
     */
    suspend fun installArchivePackage(packageId: String): Flow<InstallProgress>
}

/*
 * Installs the main package and then the archive package for one ID as a single flow. Any database
 * whose postStore reports an install time other than zero is skipped. Progress is rescaled so the
 * main install covers 0–25 and the archive install 25–100, and a final Completed is always
 * emitted.
 */
package install

import java.util.Date
import kotlinx.coroutines.flow.flow

fun installPackagesFlow(interactor: InstallPackageInteractorImpl, packageId: String) = flow {
    val start = Date().time
    if (interactor.mainPublicationDb.postStore().installTime(packageId) == 0L) {
        interactor.installMainPackage(packageId).collect { progress ->
            if (progress == InstallProgress.Completed) {
                emit(InstallProgress.InProgress(25))
            } else if (progress is InstallProgress.InProgress) {
                // For example, 60% of the main install maps to 15, and Completed from this phase
                // is reported as 25.
                val newProgress = (progress.percentProgress / 100.0 * 25.0).toInt()
                emit(InstallProgress.InProgress(newProgress))
            }
        }
    }
    if (interactor.archivePublicationDb.postStore().installTime(packageId) == 0L) {
        interactor.installArchivePackage(packageId).collect { progress ->
            if (progress == InstallProgress.Completed) {
                emit(InstallProgress.InProgress(100))
            } else if (progress is InstallProgress.InProgress) {
                // For example, 40% of the archive install maps to 25 + 30 = 55.
                val newProgress = 25 + (progress.percentProgress / 100.0 * 75.0).toInt()
                emit(InstallProgress.InProgress(newProgress))
            }
        }
    }

    val duration = Date().time - start

    emit(InstallProgress.Completed)
}

/*
 * Bundles the installer's dependencies: the package source, the content API, and four stores taken
 * from the given DataAccessors at construction.
 */
package install

import app.content.ContentApi
import app.content2.DataAccessors

class InstallerComponents(
    publicationDb: DataAccessors,
    val postContentApi: ContentApi,
    installPackageSource: InstallPackageApiImpl,
) {
    val installPackageSource: InstallPackageApi = installPackageSource
    val postingDao = publicationDb.postStore()
    val otdDao = publicationDb.otdStore()
    val qotdDao = publicationDb.qotdStore()
    val collectionDao = publicationDb.contentStore()
}

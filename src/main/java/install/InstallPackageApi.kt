/*
 * Contract for loading an install package by ID, or null.
 */
package install

import org.torvitia.lifeline.data.generated.v4.install.InstallPackage

interface InstallPackageApi {
    suspend fun fetchInstallPackage(packageId: String): InstallPackage?
}

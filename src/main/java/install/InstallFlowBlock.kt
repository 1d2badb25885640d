package install

import kotlinx.coroutines.flow.FlowCollector

/**
 * The body of an install flow: installs the package and emits its progress.
 */
fun installFlowBlock(
    installer: InstallerComponents,
    packageId: String
): suspend FlowCollector<InstallProgress>.() -> Unit = {
    InstallPackageFlow(installer, packageId).collect(this)
}

/*
 * Progress states: InProgress carries a percentage, Completed marks the end.
 */
package install

sealed class InstallProgress {
    data class InProgress(val percentProgress: Int) : InstallProgress()
    object Completed : InstallProgress()
}

/*
 * Lifecycle contract: start, pause, and attach a view configured with an ArchiveFilter.
 */
package app.archive

import org.torvitia.lifeline.ui.archive.ArchiveFilter

interface ArchiveLifecycle {

    fun start()

    fun pause()

    fun attachView(filter: ArchiveFilter)
}

/*
 * Holds the archive search options; by default offline mode is off and the category filter is
 * EVERYTHING.
 */
@file:Suppress("EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package archive2

import org.torvitia.lifeline.ui.archive.ArchiveFilter

data class ArchiveSearchFilter(
    val isOfflineModeOn: Boolean = false,
    val categoryFilter: ArchiveFilter = ArchiveFilter.EVERYTHING
)

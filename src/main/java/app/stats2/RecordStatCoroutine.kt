/*
 * Records a stat by forwarding resource id, entry point, identifier and timestamp to the stats
 * interactor.
 */
package app.stats2

import org.torvitia.lifeline.data.EntryPoint
import app.stats.StatsInteractorImpl

/**
 * Casts repository to StatsInteractorImpl, so any other implementation throws ClassCastException.
 */
suspend fun StatsRecorder.recordStatCoroutine(
    resourceId: Int,
    entryPoint: EntryPoint,
    identifier: String?,
    timestamp: Long
) {
    (repository as StatsInteractorImpl).sendStats(
        pageId = resourceId,
        entryPoint = entryPoint,
        mediaPct = identifier,
        durationMilli = timestamp
    )
}

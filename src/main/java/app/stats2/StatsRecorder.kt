package app.stats2

import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.torvitia.lifeline.data.EntryPoint
import app.stats.StatsInteractor

/**
 * The scope is injected from outside, so sends started here are not tied to any screen's
 * lifecycle.
 */
class StatsRecorder @Inject constructor(
    repository: StatsInteractor,
    val applicationScope: CoroutineScope
) {
    /**
     * recordStatCoroutine casts it to StatsInteractorImpl, the implementation the app builds.
     */
    val repository: StatsInteractor = repository

    /**
     * Sends a page's stats in the application scope, so the send outlives the screen that asks.
     */
    fun updateDbTracker(pageId: Int, entryPoint: EntryPoint, mediaPct: String?, durationMilli: Long) {
        // This returns at once. The caller gets back no result and no error from the send.
        applicationScope.launch { recordStatCoroutine(pageId, entryPoint, mediaPct, durationMilli) }
    }
}

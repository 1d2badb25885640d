package app.stats2

import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.stats.StatsInteractor
import app.stats.StatsInteractorImpl
import org.torvitia.lifeline.data.EntryPoint

class StatsRecorder @Inject constructor(
    repository: StatsInteractorImpl,
    val applicationScope: CoroutineScope
) {
    /**
     * The field is exposed as the interface even though the constructor requires the concrete
     * implementation.
     */
    val repository: StatsInteractor = repository

    /**
     * Sends the stats of one viewing in the application scope, so they outlive the screen.
     */
    fun updateDbTracker(pageId: Int, entryPoint: EntryPoint, mediaPct: String?, timestamp: Long) {
        applicationScope.launch {
            repository.sendStats(pageId, entryPoint, mediaPct, timestamp)
        }
    }
}

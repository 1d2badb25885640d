package app.stats2

import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import app.stats.StatsInteractor
import app.stats.StatsInteractorImpl

class StatsPresenter @Inject constructor(
    repository: StatsInteractorImpl,
    val applicationScope: CoroutineScope
) {
    /**
     * The field is exposed as the interface even though the constructor requires the concrete
     * implementation.
     */
    val repository: StatsInteractor = repository
}

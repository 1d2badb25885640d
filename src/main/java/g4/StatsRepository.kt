package g4

import app.language2.LanguageCache
import app.stats.StatsInteractor
import org.torvitia.lifeline.data.EntryPoint

/**
 * Records the stats of a page that was viewed or played, through the stats interactor.
 */
class StatsRepository(val statsInteractor: StatsInteractor, val languageCache: LanguageCache) {

    /**
     * The values pass through unchanged, and this suspends for as long as sendStats does.
     */
    suspend fun recordPageStats(pageId: Int, entryPoint: EntryPoint, mediaPct: String?, durationMilli: Long) {
        statsInteractor.sendStats(pageId, entryPoint, mediaPct, durationMilli)
    }
}

package app.stats

import org.torvitia.lifeline.data.EntryPoint

/**
 * Records what the user opens: an article entry, and a hit posted to the analytics host (or kept
 * while offline).
 */
interface StatsInteractor {
    fun trackArticleEntry(articleId: Int)
    /**
     * mediaPct is nullable text, not a number. durationMilli counts milliseconds.
     */
    suspend fun sendStats(pageId: Int, entryPoint: EntryPoint, mediaPct: String?, durationMilli: Long)
}

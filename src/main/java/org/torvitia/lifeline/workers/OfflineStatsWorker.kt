/*
 * Coroutine worker that builds one DeviceStats batch from the interactor's device info, a fresh
 * batch id and the hits loaded from the stats store, then publishes it.
 */
package org.torvitia.lifeline.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.stats.StatsInteractor
import app.stats.StatsInteractorImpl
import org.torvitia.lifeline.data.generated.DeviceStats

/**
 * Periodic work: sends the stats hits kept while offline as one batch, once the network is back.
 */
class OfflineStatsWorker(
    context: Context,
    workerParams: WorkerParameters,
    val statsInteractor: StatsInteractor
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        // Any injected StatsInteractor other than StatsInteractorImpl throws ClassCastException
        // here, failing the run.
        val interactor = statsInteractor as StatsInteractorImpl
        val deviceInfo = interactor.deviceInfo
        val stats = DeviceStats()
        // Each run gets a new id, so two runs never share a batch id.
        stats.batchGuid = interactor.guidGenerator.generateId()
        stats.deviceId = deviceInfo.deviceId
        stats.deviceModel = deviceInfo.deviceModel
        stats.deviceOs = deviceInfo.deviceOs
        stats.deviceName = deviceInfo.deviceName
        stats.platformOs = deviceInfo.platformOs
        stats.hits = interactor.statsStore.loadStats()
        interactor.publishOfflineStatsToWeb(stats)
        // Reached only when publishing returns without throwing; WorkManager then schedules no
        // retry, and the next period sends again.
        return Result.success()
    }
}

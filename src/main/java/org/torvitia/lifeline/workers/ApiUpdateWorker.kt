/*
 * Refreshes publications and archives in the background. A suspended callback turns the
 * publication refresh into a Boolean. Failure makes WorkManager retry the job. Success reloads
 * special settings and, when allowed, schedules hero notifications for the refreshed publications.
 * Beta builds log each outcome with a timestamp to a debug file.
 */
package org.torvitia.lifeline.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.content.PublicationRepoImplV2
import app.journal.ArchiveRepository
import app.journal.SpecialSettingsRepo
import app.journal.SyncCallbacks
import app.download.DebugFileLogger
import archive.ArchiveRepoImpl
import kotlin.coroutines.suspendCoroutine
import notification.HeroNotificationController
import org.joda.time.DateTime
import org.torvitia.lifeline.App

class ApiUpdateWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val pubRepo: SyncCallbacks,
    private val archiveRepo: ArchiveRepository,
    private val settingsRepo: SpecialSettingsRepo,
    private val offlineNotificationManager: HeroNotificationController,
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // Casting the injected SyncCallbacks to PublicationRepoImplV2 throws ClassCastException
        // for any other implementation.
        with(pubRepo as PublicationRepoImplV2) {
            clearManifestHash()
            var didSucceed = suspendCoroutine<Boolean> { continuation ->
                refreshPublications(ApiUpdateCallback(continuation))
            }
            (archiveRepo as ArchiveRepoImpl).refreshArchives()

            // Archives were refreshed even if this failed, and a retry reruns everything,
            // including clearing the manifest hash.
            if (!didSucceed) {
                if (App.AppHelpers.isBetaBuild()) {
                    DebugFileLogger.log(
                        "datetime = ${DateTime().toString("yyyy-MM-dd'T'HH:mm:ss")} \n apiFail",
                        "apiupdating.txt"
                    )
                }
                return Result.retry()
            }
            if (App.AppHelpers.isBetaBuild()) {
                DebugFileLogger.log(
                    "datetime = ${DateTime().toString("yyyy-MM-dd'T'HH:mm:ss")} \n apiSuccess",
                    "apiupdating.txt"
                )
            }

            settingsRepo.getSettings()

            if (App.AppHelpers.areHeroNotifsAllowed()) {
                // Publications are read after the refresh, so notifications are scheduled from the
                // new data.
                val pbs = getPublications()
                offlineNotificationManager.scheduleNotifications(pbs)
            }
            return Result.success()
        }
    }
}

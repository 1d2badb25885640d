package org.torvitia.lifeline.workers

import org.torvitia.lifeline.startApp
import org.torvitia.lifeline.runUntil
import androidx.work.ListenableWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import org.torvitia.lifeline.App
import java.io.File
import java.nio.file.Files
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import app.cache.CacheEntry
import app.di.AppComponentImpl
import org.torvitia.generic.downloader.Download
import org.torvitia.lifeline.services.MediaDownloadService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.torvitia.lifeline.StandInServer
import org.torvitia.lifeline.media.ScheduledAudioCheckinWorker

/** The app's workers, enqueued on the app's WorkManager (App hands it the graph's HiltWorkerFactory). */
@RunWith(RobolectricTestRunner::class)
class WorkersTest {


    /** Installs from the stand-in server as a first start does. */
    private fun install() {
        val app = RuntimeEnvironment.getApplication()
        startApp()
    }

    /** Builds the worker through the app's worker factory, as WorkManager does, and runs it. */
    private fun run(cls: Class<out ListenableWorker>): ListenableWorker.Result {
        val app = RuntimeEnvironment.getApplication() as App
        val executor = Executors.newSingleThreadExecutor()
        // Each call returns an already completed future, so progress and foreground updates never
        // block the worker.
        val done = { SettableFuture.create<Void>().apply { set(null) } }
        // 1 is the run attempt count and 0 the work generation, as for a first run.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(),
            1, 0, executor, WorkManagerTaskExecutor(executor), app.workerFactory,
            { _, _, _ -> done() }, { _, _, _ -> done() })
        // createWorker gives null for a class the factory cannot build, and !! then fails the
        // test.
        val result = app.workerFactory.createWorker(app, cls.name, params)!!.startWork()
        runUntil { result.isDone }
        // The future is already done after the wait, so the 1-second timeout only guards against a
        // missed completion.
        return result.get(1, TimeUnit.SECONDS)
    }

    @Test
    fun eachWorkerDoesItsJobAgainstTheStandInServer() {
        StandInServer().use {
            install()
            // A failed refresh retries, low space fails, no subscribed listener fails: each job must succeed here.
            for (cls in listOf(ApiUpdateWorker::class.java, OfflineStatsWorker::class.java,
                    BackgroundCacheWorker::class.java, ScheduledAudioCheckinWorker::class.java)) {
                // The class name is the assertion message, so a failure names the worker.
                assertEquals(cls.simpleName, ListenableWorker.Result.success(), run(cls))
            }
        }
    }

    @Test
    fun backgroundCachingPutsThePlannedMediaInTheCache() {
        StandInServer().use {
            install()
            val app = RuntimeEnvironment.getApplication()
            assertEquals(ListenableWorker.Result.success(), run(BackgroundCacheWorker::class.java))
            val start = shadowOf(app).nextStartedService
            assertEquals(MediaDownloadService::class.java.name, start.component!!.className)
            val planned = start.getParcelableArrayListExtra<Download>("downloadList")!!
            assertTrue(planned.isNotEmpty())
            val cache = (App.appComponent as AppComponentImpl).localeRepository.get()
            // Robolectric's device reports no free space unless told otherwise: give it 4 GB.
            ShadowStatFs.registerStats(cache.getCacheDir(), 1 shl 20, 1 shl 20, 1 shl 20)
            // Flags 0 and start id 1, as for the service's first start.
            Robolectric.buildService(MediaDownloadService::class.java, start).create().startCommand(0, 1)
            val cached = { planned.all { cache.createEntry(it.url, CacheEntry.CacheCategory.CONTENT).isCached() } }
            runUntil(cached)
            assertTrue(cached())
        }
    }

    @Test
    fun aFailedRefreshRetries() {
        // A copy of the server's data with one page broken: the refresh fails on it.
        val data = Files.createTempDirectory("data").toFile()
        // The relative path is resolved against the test's working directory.
        File("stubs/server/data").copyRecursively(data)
        // "{" is not valid JSON, so this page fails to parse.
        File(data, "content/production/v2/101.json").writeText("{")
        try {
            StandInServer(data.path).use { assertEquals(ListenableWorker.Result.retry(), run(ApiUpdateWorker::class.java)) }
        } finally {
            // The copy is deleted even when the assertion fails.
            data.deleteRecursively()
        }
    }
}

package org.torvitia.lifeline.workers

import org.torvitia.lifeline.runUntil
import android.content.Intent
import android.os.Looper
import androidx.work.ListenableWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import org.torvitia.lifeline.App
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.torvitia.lifeline.StandInServer
import org.torvitia.lifeline.media.ScheduledAudioCheckinWorker
import org.torvitia.lifeline.ui.splash.SplashActivity
import java.time.Duration

/** The app's workers, enqueued on the app's WorkManager (App hands it the graph's HiltWorkerFactory). */
@RunWith(RobolectricTestRunner::class)
class WorkersTest {


    /** Installs from the stand-in server as a first start does. */
    private fun install() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        var next: Intent? = null
        runUntil { next = shadowOf(app).nextStartedActivity; next != null }
    }

    /** Builds the worker through the app's worker factory, as WorkManager does, and runs it. */
    private fun run(cls: Class<out ListenableWorker>): ListenableWorker.Result {
        val app = RuntimeEnvironment.getApplication() as App
        val executor = Executors.newSingleThreadExecutor()
        val done = { SettableFuture.create<Void>().apply { set(null) } }
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(),
            1, 0, executor, WorkManagerTaskExecutor(executor), app.workerFactory,
            { _, _, _ -> done() }, { _, _, _ -> done() })
        val result = app.workerFactory.createWorker(app, cls.name, params)!!.startWork()
        runUntil { result.isDone }
        return result.get(1, TimeUnit.SECONDS)
    }

    @Test
    fun eachWorkerDoesItsJobAgainstTheStandInServer() {
        StandInServer().use {
            install()
            // A failed refresh retries, low space fails, no subscribed listener fails: each job must succeed here.
            for (cls in listOf(ApiUpdateWorker::class.java, OfflineStatsWorker::class.java,
                    BackgroundCacheWorker::class.java, ScheduledAudioCheckinWorker::class.java)) {
                assertEquals(cls.simpleName, ListenableWorker.Result.success(), run(cls))
            }
        }
    }
}

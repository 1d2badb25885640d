/*
 * Background job that turns on content checking, runs a content check on the IO dispatcher, then,
 * unless the voice interactor is already enabled, performs a subscription check-in. The returned
 * subscriber count goes into the repo's subscribedUsers value and is reported as progress, and
 * beta builds log a timestamp.
 */
package org.torvitia.lifeline.media

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import org.joda.time.DateTime
import app.download.DebugFileLogger
import app.journal.ContentCheckJob
import app.journal.RadioTapeRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.torvitia.generic.AndroidUtils
import org.torvitia.lifeline.App
import app.sermon.download.VoiceSubscribeInteractor

class ScheduledAudioCheckinWorker(
    private val context: Context,
    workerParams: WorkerParameters,
    val radioTapeRepo: RadioTapeRepo,
    val voiceSubscribeInteractor: VoiceSubscribeInteractor
) : CoroutineWorker(
    context,
    workerParams
) {

    override suspend fun doWork(): Result {
        radioTapeRepo.contentCheckEnabled = true
        withContext(Dispatchers.IO) {
            ContentCheckJob(radioTapeRepo)
        }
        // When the interactor's enabled flag is set, the job succeeds early, with no check-in, log
        // or subscriber update.
        if (voiceSubscribeInteractor.enabled) {
            return Result.success()
        }

        val netConnected = AndroidUtils.isNetworkAvailable(context)
        val subUsers = voiceSubscribeInteractor.checkIn(netConnected)

        if (App.isBetaBuild()) {
            val sb = StringBuilder()
            sb.append("datetime = ${DateTime().toString("yyyy-MM-dd'T'HH:mm:ss")} \n")
            sb.append(" Voice Check In")
            DebugFileLogger.log(sb.toString(), "checkin.txt")
        }

        radioTapeRepo.subscribedUsers.value = subUsers
        val outputData = Data.Builder().putInt("SUBSCRIBED_USERS", subUsers).build()
        setProgress(outputData)
        // A count of zero or below fails without output data; for example, 3 users succeeds with
        // SUBSCRIBED_USERS=3.
        return if (subUsers > 0) {
            Result.success(outputData)
        } else {
            Result.failure()
        }
    }
}

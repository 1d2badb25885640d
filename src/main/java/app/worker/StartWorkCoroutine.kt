@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.worker

import androidx.work.CoroutineWorker

// Runs the worker and reports its result or failure through the worker's internal future.
internal suspend fun CoroutineWorker.startWorkCoroutine() {
    // Every throwable, cancellation included, goes to the future instead of escaping the
    // coroutine.
    try {
        val result = doWork()
        future.set(result)
    } catch (s: Throwable) {
        future.setException(s)
    }
}

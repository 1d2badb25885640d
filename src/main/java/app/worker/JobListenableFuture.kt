/*
 * Every ListenableFuture call is forwarded to an internal SettableFuture. The job's completion
 * handler moves that future to cancellation or failure, so a success value has to be set on
 * completer directly.
 */
package app.worker

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job

/**
 * A [ListenableFuture] that takes a completion job.
 *
 * Cancelling or failing the job cancels or fails the future as well.
 */
class JobListenableFuture<R> constructor(
    val job: Job
) : ListenableFuture<R> {
    /**
     * This must be initialized before the init block. invokeOnCompletion runs the handler at once
     * if the job has already finished, and the handler reads completer.
     */
    val completer: SettableFuture<R> = SettableFuture.create()
    init {
        job.invokeOnCompletion(FutureCancelHandler(this as JobListenableFuture<Any?>))
    }

    override fun addListener(listener: Runnable, executor: Executor) =
        completer.addListener(listener, executor)

    override fun get(): R {
        return completer.get()
    }

    override fun get(timeout: Long, unit: TimeUnit): R =
        completer.get(timeout, unit)

    /**
     * Only the completer is cancelled here; nothing in this class cancels the job.
     */
    override fun cancel(mayInterruptIfRunning: Boolean): Boolean =
        completer.cancel(mayInterruptIfRunning)

    override fun isCancelled(): Boolean =
        completer.isCancelled

    override fun isDone(): Boolean = completer.isDone
}

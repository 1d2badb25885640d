/*
 * Job completion callback that copies the job's outcome onto the future's completer. Normal
 * completion requires that the completer is already done. Cancellation cancels it with
 * interruption, and any other failure sets an exception.
 */
package app.worker

import java.util.concurrent.CancellationException

class FutureCancelHandler(
    val future: JobListenableFuture<Any?>
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (cause == null) {
            require(future.completer.isDone)
        } else if (cause is CancellationException) {
            future.completer.cancel(true)
        } else {
            // Unwrap the failure's cause when there is one
            future.completer.setException(cause.cause ?: cause)
        }
    }
}

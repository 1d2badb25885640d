/*
 * Completion callback that cancels the wrapped future without interrupting it, whatever cause it
 * receives.
 */
package app.worker

import com.google.common.util.concurrent.ListenableFuture

class CompleterCancelHandler<R : Any?>(
    val completer: ListenableFuture<R>
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        completer.cancel(false)
    }
}

/*
 * Gives presenters a coroutine scope where a failing child does not cancel its siblings and
 * uncaught exceptions go to Crashlytics; cancel() ends every coroutine started in it.
 */
package app.stats2

import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

abstract class ScopedPresenter : CoroutineScope {
    private val exceptionHandler  = ExceptionLogger()

    /**
     * Created once per presenter, so after cancel() any new launch in this scope is cancelled at
     * once.
     */
    private val job = SupervisorJob()

    final override val coroutineContext: CoroutineContext
        get() = job + exceptionHandler

    open fun cancel() {
        job.cancel()
    }

    class ExceptionLogger :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        /**
         * Records the exception in Crashlytics as non-fatal; the context is not used.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.toString()
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }
}

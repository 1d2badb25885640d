/*
 * Supplies the coroutine context callers launch on: the main dispatcher combined with a handler
 * that reports uncaught coroutine exceptions to Crashlytics.
 */
package app.infra

import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers

class AppCoroutineContextProvider : CoroutineContextProvider {
    private val exceptionHandler = CrashlyticsExceptionHandler()
    private val context = lazy { Dispatchers.Default + exceptionHandler }
    private val IO = lazy { Dispatchers.IO + exceptionHandler }
    private val Main = lazy { Dispatchers.Main + exceptionHandler }

    /**
     * The lazy value is built on first read, and every later read returns that same combined
     * context.
     */
    override val coroutineContext: CoroutineContext
        get() = Main.value

    /**
     * Reports uncaught coroutine exceptions to Crashlytics.
     */
    class CrashlyticsExceptionHandler: AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler{
        /**
         * Coroutines call this only for exceptions nothing else caught, and each one is recorded
         * as a non-fatal report.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.toString()
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }
}

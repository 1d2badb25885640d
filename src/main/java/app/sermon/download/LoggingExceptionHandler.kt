/*
 * Implements CoroutineExceptionHandler as a context element; handleException only reads the
 * exception's message, so the exception goes no further.
 */
package app.sermon.download

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

// Swallows uncaught coroutine exceptions.
class LoggingExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        val s = exception.message
    }
}

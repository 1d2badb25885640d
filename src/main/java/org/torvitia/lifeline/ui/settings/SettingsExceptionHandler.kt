/*
 * A coroutine exception handler that reads the exception's message and then discards it, so
 * failures that reach it are dropped without being reported.
 */
package org.torvitia.lifeline.ui.settings

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class SettingsExceptionHandler : CoroutineExceptionHandler,
    AbstractCoroutineContextElement(CoroutineExceptionHandler) {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.message
    }
}

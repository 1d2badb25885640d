/*
 * A coroutine exception handler for TextNotificationActivity's scope that builds the exception's
 * string and discards it, so failures that reach it leave no trace.
 */
package org.torvitia.lifeline.ui.textnotifications

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class NotificationExceptionHandler : CoroutineExceptionHandler,
    AbstractCoroutineContextElement(CoroutineExceptionHandler) {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.toString()
    }
}

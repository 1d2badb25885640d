/*
 * Adapts a SyncCallbacks result to a coroutine: completion resumes with true, error with false.
 */
package org.torvitia.lifeline.workers

import app.journal.SyncCallbacks
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ApiUpdateCallback(val continuation: Continuation<Boolean>) : SyncCallbacks.Callback {
    override fun onComplete() = continuation.resume(true)
    override fun onError() = continuation.resume(false)
}

package app.scope

import android.util.Log

/**
 * Where the content stores report a save or delete that failed and was skipped.
 */
open class AppScope {
    /**
     * Open so a subclass can report failures elsewhere; the base only logs them.
     */
    open fun logError(e: Throwable) {
        Log.e("AppScope", e.message, e)
    }
}

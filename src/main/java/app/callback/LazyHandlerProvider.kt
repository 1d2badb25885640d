/*
 * Each invoke starts a new HandlerThread named from config and returns a Handler bound to its
 * looper.
 */
package app.callback

import android.os.Handler
import android.os.HandlerThread
import kotlin.jvm.internal.Lambda

class LazyHandlerProvider(val config: HandlerConfig) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        val handlerThread = HandlerThread(config.threadName)
        handlerThread.start()
        return Handler(handlerThread.looper)
    }
}

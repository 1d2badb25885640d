package app.download

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * Holds the coroutine contexts used for IO, network and UI work.
 */
class CoroutineDispatchers(
    val ioContext: CoroutineContext = Dispatchers.IO,
    val networkContext: CoroutineContext = Dispatchers.Default,
    val uiContext: CoroutineContext = Dispatchers.Main
)

/*
 * Abstracts where coroutines get their context, so implementations choose dispatcher and exception
 * handling.
 */
package app.infra

import kotlin.coroutines.CoroutineContext

interface CoroutineContextProvider {
    val coroutineContext: CoroutineContext
}

/*
 * Single-method callback that gets a result along with a ProgressReporter.
 */
package app.callback

fun interface ResultCallback<in T : Any> {
  fun onResult(result: T, progressReporter: ProgressReporter)
}

/*
 * Implements onResult as a final no-op, so subclasses cannot react to the result list.
 */
package download2

import app.callback.ProgressReporter

abstract class AbstractResultListener : HiResImageResolvers<List<HiResImage>> {
    final override fun onResult(data: List<HiResImage>, reason: ProgressReporter) {

    }
}

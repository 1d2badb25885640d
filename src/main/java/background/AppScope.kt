package background

import org.torvitia.generic.audio.finders.AudioSermonFinder

/**
 * App-wide reactions to device events.
 */
object AppScope {

    /**
     * Storage became readable: the sermon finder looks for tapes on the device again.
     */
    fun onStoragePermissionGranted() {
        // The refresh is forced, so the finder scans the device again even if it already has
        // results.
        AudioSermonFinder.getInstance().forceRefresh()
    }
}

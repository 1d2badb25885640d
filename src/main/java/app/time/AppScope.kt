package app.time

/**
 * Play times as the audio cards show them: "mm:ss", with the hours in front from one hour on.
 */
object AppScope {
    @JvmStatic
    fun formatDuration(millis: Long): String {
        // Integer division drops the part below one second.
        val totalSeconds = millis / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        // For example, 3725000 ms gives "1:02:05" and 125000 ms gives "02:05".
        return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, seconds)
        else String.format("%02d:%02d", minutes, seconds)
    }
}

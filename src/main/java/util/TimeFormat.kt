package util

/**
 * Formats a playback time in milliseconds as m:ss, or h:mm:ss from one hour on.
 */
fun formatTime(millis: Int): String {
    // Integer division drops the milliseconds: 3,725,000 gives 1:02:05, and 65,000 gives 1:05.
    val totalSeconds = millis / 1000
    val hours = totalSeconds / 3600
    val minutes = totalSeconds % 3600 / 60
    val seconds = totalSeconds % 60
    return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, seconds)
    else String.format("%d:%02d", minutes, seconds)
}

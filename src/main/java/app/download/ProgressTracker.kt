package app.download

import kotlin.math.roundToInt

class ProgressTracker(val total: Int) {
    var count: Int = 0

    fun incrementBy(amount: Int) {
        count += amount
    }

    fun percent(): Int {
        // Rounds to the nearest whole percent, e.g. 1 of 3 gives 33; a total of 0 yields NaN or
        // infinity, and roundToInt throws on NaN.
        return (count * 100.0 / (total * 1.0)).roundToInt()
    }

}

package app.callback

/**
 * Not thread safe.
 */
internal class WeightedSampleWindow {
  private var values: DoubleArray = DoubleArray(16)
  /**
   * Both at -1 means empty, and weightedSum then throws.
   */
  private var head = -1
  private var tail = -1

  companion object {
    /**
     * Computes the weighted sum, in which single values inserted more recently contribute more into the sum compared to older values.
     *
     * The newest value is weighted by `inclusionCount / (1 + 2 + ... + inclusionCount)`, each older value by one step less.
     *
     * Returns the weighted sum.
     */
    fun WeightedSampleWindow.weightedSum(): Double {
      // Uses every stored value, at most five.
      var inclusionCount: Int = tail - head + 1
      if (inclusionCount < 1) throw IllegalArgumentException("inclusionCount cannot be less than 1.")
      if (inclusionCount > tail - head + 1) throw IllegalArgumentException("inclusionCount cannot be greater than the inserted value count.")

      // Sum of 1..n; for n=3 it is 6, giving weights 3/6, 2/6, 1/6 that add to 1.
      val averageWeight = (1..inclusionCount).sumOf { it.toDouble() }

      var sum = 0.0
      for (i in tail downTo ((tail - (inclusionCount - 1)))) {
        val sample = values[i]
        val weight = inclusionCount / averageWeight
        sum += sample * weight
        // Each older value gets a smaller weight
        inclusionCount--
      }
      return sum
    }
  }

  fun add(value: Double) {
    val count = tail - head + 1
    if (count == 5) { // take the last 5 elements
      head++
    }
    // On reaching the last slot, the kept values are copied to the start of an array twice the
    // size.
    if (tail == values.lastIndex) {
      val newArray = DoubleArray(values.size * 2)
      val copyCount = tail - head + 1
      System.arraycopy(values, head, newArray, 0, copyCount)
      values = newArray
      // Move head to the 0th element
      head = 0
      // Move tail to the last element
      tail = copyCount - 1
    }

    // Increment tail
    tail++

    // Set head to 0 if this is the first element
    if (tail == 0) {
      head = tail
    }
    values[tail] = value
  }
}

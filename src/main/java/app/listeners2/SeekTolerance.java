/*
 * Describes how far a seek may land before or after the requested position, in microseconds, and
 * picks a position from two candidates. The constructor rejects negative values. EXACT, with both
 * tolerances at zero, makes resolvePosition return the requested position as it is.
 */
package app.listeners2;

public final class SeekTolerance {
    public static final SeekTolerance EXACT;
    public final long toleranceAfterUs;
    public final long toleranceBeforeUs;

    static {
        // The three other instances are built only during class setup and are not stored.
        EXACT = new SeekTolerance(0, 0);
        new SeekTolerance(Long.MAX_VALUE, Long.MAX_VALUE);
        new SeekTolerance(Long.MAX_VALUE, 0);
        new SeekTolerance(0, Long.MAX_VALUE);
    }

    public SeekTolerance(long toleranceBeforeUs, long toleranceAfterUs) {
        com.google.android.exoplayer2.util.Assertions.checkArgument(toleranceBeforeUs >= 0);
        com.google.android.exoplayer2.util.Assertions.checkArgument(toleranceAfterUs >= 0);
        this.toleranceBeforeUs = toleranceBeforeUs;
        this.toleranceAfterUs = toleranceAfterUs;
    }

    /**
     * Returns the candidate inside [position - before, position + after] nearest to position.
     * Example: with position 1000, before 100 and after 50, the window is [900, 1050]; candidates
     * 950 and 1040 give 1040, being 40 away rather than 50.
     */
    public final long resolvePosition(long position, long firstCandidate, long secondCandidate) {
        long after = this.toleranceAfterUs;
        long before = this.toleranceBeforeUs;
        if (before == 0 && after == 0) {
            return position;
        }
        int sdkInt = com.google.android.exoplayer2.util.Util.SDK_INT;
        long lowerBound = position - before;
        // Saturate the bounds when the subtraction or addition overflows.
        if (((position ^ before) & (position ^ lowerBound)) < 0) {
            lowerBound = Long.MIN_VALUE;
        }
        long upperBound = position + after;
        if (((after ^ upperBound) & (position ^ upperBound)) < 0) {
            upperBound = Long.MAX_VALUE;
        }
        boolean firstInRange = lowerBound <= firstCandidate && firstCandidate <= upperBound;
        boolean secondInRange = lowerBound <= secondCandidate && secondCandidate <= upperBound;
        if (firstInRange && secondInRange) {
            // When both candidates are equally near, the first one wins.
            return Math.abs(firstCandidate - position) <= Math.abs(secondCandidate - position) ? firstCandidate : secondCandidate;
        }
        if (firstInRange) {
            return firstCandidate;
        }
        // If neither candidate falls in the window, the lower bound is returned and not a
        // candidate.
        return secondInRange ? secondCandidate : lowerBound;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SeekTolerance.class != obj.getClass()) {
            return false;
        }
        SeekTolerance seekTolerance = (SeekTolerance) obj;
        if (this.toleranceBeforeUs != seekTolerance.toleranceBeforeUs || this.toleranceAfterUs != seekTolerance.toleranceAfterUs) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each long is cast to int, which drops the high 32 bits, so values that differ only there
        // hash the same.
        return (((int) this.toleranceBeforeUs) * 31) + ((int) this.toleranceAfterUs);
    }
}

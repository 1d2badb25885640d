/*
 * Measures how long the screen is shown: onStart stamps startTime, onStop and
 * updateAccumulatedTime add the elapsed span to accumulatedTime, and onDestroy calls recordSession
 * unless shouldTrackTime returns true.
 */
package app.onthisday;

import android.os.Bundle;

import java.util.Date;

public abstract class TimedBaseActivity extends RequestingActivityHost {
    public abstract int getLayoutResId();

    public abstract void recordSession();

    public abstract boolean shouldTrackTime();

    public long startTime;
    public long accumulatedTime = 0;

    /**
     * Adds the span since the last start or update, so the time is current while still visible.
     */
    public void updateAccumulatedTime() {
        long now = new Date().getTime();
        this.accumulatedTime += now - this.startTime;
        this.startTime = now;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.startTime = new Date().getTime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shouldTrackTime()) {
            return;
        }
        recordSession();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Time accumulates only when shouldTrackTime() is false, the same condition under which
        // onDestroy records the session; e.g. starting at 1000 ms and stopping at 4000 ms adds
        // 3000.
        if (!shouldTrackTime()) {
            long jCurrentTimeMillis = new Date().getTime();
            this.accumulatedTime += jCurrentTimeMillis - this.startTime;
        }
    }
}

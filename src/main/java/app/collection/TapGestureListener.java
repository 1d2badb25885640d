/*
 * Reports every single tap-up as handled, so the owning gesture detector returns true when a tap
 * ends.
 */
package app.collection;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}

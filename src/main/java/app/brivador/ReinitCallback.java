/*
 * Calls the owning activity's inject once its context becomes available, and inject's handled flag
 * makes any later callback do nothing.
 */
package app.brivador;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Forwards the ready callback to the activity.
 */
public final class ReinitCallback implements OnContextAvailableListener {

    public final QotdActivityBase owner;

    public ReinitCallback(QotdActivityBase act) {
        owner = act;
    }

    @Override
    public final void onContextAvailable(Context context) {
        owner.inject();
    }
}

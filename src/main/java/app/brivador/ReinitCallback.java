package app.brivador;

import lifecycle.ActivityReadyListener;

/**
 * Forwards the ready callback to the activity.
 */
public final class ReinitCallback implements ActivityReadyListener {

    public final QotdActivityBase owner;

    public ReinitCallback(QotdActivityBase act) {
        owner = act;
    }

    @Override
    public final void onActivityReady() {
        // Every ready signal is forwarded; QotdActivityBase itself ignores all but the first.
        owner.onActivityReady();
    }
}

package app.onthisday;

import app.data.CloseListenerHost;
import rating.RatingDialog;

/**
 * Handed to the rating dialog, so that closing it sends the host on to its launch target.
 */
public final class RatingCloseListener implements RatingDialog.OnCloseListener, CloseListenerHost {
    /**
     * Fixed at construction; final, so it never changes.
     */
    public final RequestingActivityHost host;

    public RatingCloseListener(RequestingActivityHost host) {
        this.host = host;
    }

    @Override
    public Object getHost() {
        // Returned as Object to satisfy CloseListenerHost; callers cast it back.
        return host;
    }
}

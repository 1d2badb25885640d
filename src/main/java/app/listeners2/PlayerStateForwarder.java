package app.listeners2;

public final class PlayerStateForwarder implements com.google.android.exoplayer2.util.ListenerSet.Event {
    public final com.google.android.exoplayer2.MediaItem parameters;
    public final int reason;

    public PlayerStateForwarder(com.google.android.exoplayer2.MediaItem item, int i) {
        this.parameters = item;
        this.reason = i;
    }

    /**
     * Passes the stored item and reason to onMediaItemTransition on every listener, unchanged.
     */
    @Override // ListenerSet.Event
    public final void invoke(Object obj) {
        ((com.google.android.exoplayer2.Player.Listener) obj).onMediaItemTransition(this.parameters, this.reason);
    }
}

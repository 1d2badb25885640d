package app.listeners2;

public final class TrackChangeForwarder implements com.google.android.exoplayer2.util.ListenerSet.Event {
    public final com.google.android.exoplayer2.Player.PositionInfo after;
    public final com.google.android.exoplayer2.Player.PositionInfo before;
    public final int trackIndex;

    public TrackChangeForwarder(int i, com.google.android.exoplayer2.Player.PositionInfo before, com.google.android.exoplayer2.Player.PositionInfo after) {
        this.trackIndex = i;
        this.before = before;
        this.after = after;
    }

    /**
     * Each listener gets onPositionDiscontinuity with the index first, then with both values and the index, always in
     * that order.
     */
    @Override // ListenerSet.Event
    public final void invoke(Object obj) {
        com.google.android.exoplayer2.Player.Listener listener = (com.google.android.exoplayer2.Player.Listener) obj;
        int i = this.trackIndex;
        listener.onPositionDiscontinuity(i);
        listener.onPositionDiscontinuity(this.before, this.after, i);
    }
}

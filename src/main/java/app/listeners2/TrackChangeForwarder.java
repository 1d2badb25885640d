package app.listeners2;

public final class TrackChangeForwarder implements h6.l_2.a_2 {
    public final com.google.android.exoplayer2.v_2.d_2 after;
    public final com.google.android.exoplayer2.v_2.d_2 before;
    public final int trackIndex;

    public TrackChangeForwarder(int i, com.google.android.exoplayer2.v_2.d_2 before, com.google.android.exoplayer2.v_2.d_2 after) {
        this.trackIndex = i;
        this.before = before;
        this.after = after;
    }

    /**
     * Each listener gets E with the index first, then c0 with the index and both values, always in
     * that order.
     */
    @Override // h6.l_2.a_2
    public final void invoke(Object obj) {
        com.google.android.exoplayer2.v_2.c_2 listener = (com.google.android.exoplayer2.v_2.c_2) obj;
        int i = this.trackIndex;
        listener.E(i);
        listener.c0(i, this.before, this.after);
    }
}

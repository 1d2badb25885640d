package app.listeners2;

public final class PlayerStateForwarder implements h6.l_2.a_2 {
    public final com.google.android.exoplayer2.p_2 parameters;
    public final int reason;

    public PlayerStateForwarder(com.google.android.exoplayer2.p_2 item, int i) {
        this.parameters = item;
        this.reason = i;
    }

    /**
     * Passes the stored item and reason to y0 on every listener, unchanged.
     */
    @Override // h6.l_2.a_2
    public final void invoke(Object obj) {
        ((com.google.android.exoplayer2.v_2.c_2) obj).y0(this.parameters, this.reason);
    }
}

package app.listeners2;

/**
 * Listener action that passes the stored flag to g0 on each listener.
 */
public final class BooleanSetter implements h6.l_2.a_2 {
    public final boolean playWhenReady;

    public BooleanSetter(boolean value) {
        this.playWhenReady = value;
    }

    @Override // h6.l_2.a_2
    public final void invoke(Object obj) {
        ((com.google.android.exoplayer2.v_2.c_2) obj).g0(this.playWhenReady);
    }
}

/*
 * Forwards field e of a shared player state to a listener: kind 0 calls X with it, and any other
 * kind calls B0 with e and the flag l.
 */
package app.listeners2;

import app.listeners2.l0_2;

public final class PlayerEventForwarder implements h6.l_2.a_2 {
    public final int kind;
    public final l0_2 player;

    public PlayerEventForwarder(l0_2 state, int i) {
        this.kind = i;
        this.player = state;
    }

    @Override // h6.l_2.a_2
    public final void invoke(Object obj) {
        int i = this.kind;
        l0_2 state = this.player;
        switch (i) {
            // Values are read when invoke runs, so they reflect the state at dispatch time.
            case 0:
                ((com.google.android.exoplayer2.v_2.c_2) obj).X(state.e);
                return;
            default:
                com.google.android.exoplayer2.v_2.c_2 listener = (com.google.android.exoplayer2.v_2.c_2) obj;
                boolean z = state.l;
                listener.B0(state.e, z);
                return;
        }
    }
}

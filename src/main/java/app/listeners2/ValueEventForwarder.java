/*
 * Forwards one value from a shared state to a listener: kind 0 passes field n to O0, and any other
 * kind passes the d field of the state's i to K.
 */
package app.listeners2;

import app.listeners2.l0_2;

public final class ValueEventForwarder implements h6.l_2.a_2 {
    public final int kind;
    public final l0_2 player;

    public ValueEventForwarder(l0_2 state, int i) {
        this.kind = i;
        this.player = state;
    }

    @Override // h6.l_2.a_2
    public final void invoke(Object obj) {
        int i = this.kind;
        l0_2 state = this.player;
        // The state is read when invoke runs, so a change between construction and dispatch is
        // what the listener sees.
        switch (i) {
            case 0:
                ((com.google.android.exoplayer2.v_2.c_2) obj).O0(state.n);
                return;
            default:
                ((com.google.android.exoplayer2.v_2.c_2) obj).K(state.i.d);
                return;
        }
    }
}

/*
 * Sends one listener event chosen by kind: kind 0 passes the stored index and the state's l flag
 * to P, and any other kind calls b and then E on an analytics listener.
 */
package app.listeners2;

import app.listeners2.l0_2;

public final class PlaybackEventAction implements h6.l_2.a_2 {
    public final int index;
    public final int kind;
    public final Object target;

    /**
     * The arguments are in the order index, target, kind, which differs from the field order.
     */
    public PlaybackEventAction(int index, Object target, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
    }

    @Override // h6.l_2.a_2
    public final void invoke(Object obj) {
        switch (this.kind) {
            case 0:
                l0_2 state = (l0_2) this.target;
                com.google.android.exoplayer2.v_2.c_2 listener = (com.google.android.exoplayer2.v_2.c_2) obj;
                boolean z = state.l;
                listener.P(this.index, z);
                return;
            // The target and index are ignored here, and b always runs before E.
            default:
                n4.b_2 analyticsListener = (n4.b_2) obj;
                analyticsListener.b();
                analyticsListener.E();
                return;
        }
    }
}

/*
 * Runnable that starts a TapeScheduleDialog.Selection.SelectionSuspendLambda carrying the stored
 * dialog, tape, recycler view and position. It passes the lambda along with a
 * LifecycleCoroutineScopeImpl obtained from the owning dialog. The position is held as an Integer
 * and may be null, in which case null is handed to the lambda unchanged.
 */
package app.sermon.download;

import androidx.lifecycle.LifecycleCoroutineScopeImpl;
import androidx.recyclerview.widget.RecyclerView;

import archive2.ArchiveItem2;

import kotlinx.coroutines.p0_2;

public final class TapeListUpdater implements Runnable {
    public final RecyclerView recyclerView;
    public final TapeScheduleDialog owner;
    public final Integer position;
    public final ArchiveItem2 tape;

    public TapeListUpdater(TapeScheduleDialog owner, ArchiveItem2 tape, RecyclerView recyclerView, Integer position) {
        this.owner = owner;
        this.tape = tape;
        this.recyclerView = recyclerView;
        this.position = position;
    }

    @Override
    public final void run() {
        ArchiveItem2 tapeHere = this.tape;
        RecyclerView recyclerViewHere = this.recyclerView;
        Integer positonHere = this.position;
        TapeScheduleDialog tapeOptionDialogOuter = this.owner;
        tb.j_2.f(tapeOptionDialogOuter, "this$0");
        LifecycleCoroutineScopeImpl scope = androidx.activity.r_2.D(tapeOptionDialogOuter);
        kotlinx.coroutines.scheduling.c_2 dispatcher = p0_2.a;
        androidx.activity.t_2.y(scope, kotlinx.coroutines.internal.m_2.a, null, new TapeScheduleDialog.Selection.SelectionSuspendLambda(tapeOptionDialogOuter, tapeHere, recyclerViewHere, positonHere, null), 2);
    }
}

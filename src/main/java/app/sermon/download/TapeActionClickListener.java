/*
 * Per-row click handler that forwards its tape and bound position to the view holder's action
 * listener as a reminder click. The listener is fetched from the holder at click time, and the
 * click is dropped when none is set.
 */
package app.sermon.download;

import android.view.View;

import archive2.ArchiveItem2;

public final class TapeActionClickListener implements View.OnClickListener {
    public final TapeScheduleViewHolder owner;
    public final ArchiveItem2 tape;
    public final int position;

    public TapeActionClickListener(TapeScheduleViewHolder owner, ArchiveItem2 tape, int position) {
        this.owner = owner;
        this.tape = tape;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        TapeScheduleViewHolder ownerRef = this.owner;
        // Each check throws NullPointerException, naming the field, if the holder or the tape is
        // null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(ownerRef, "this$0");
        ArchiveItem2 tapeHere = this.tape;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tapeHere, "$tape");
        ScheduleAdapter.OnTapeActionListener onTapeActionListenerHere = ownerRef.getActions();
        if (onTapeActionListenerHere != null) {
            onTapeActionListenerHere.onReminderClick(tapeHere, this.position);
        }
    }
}

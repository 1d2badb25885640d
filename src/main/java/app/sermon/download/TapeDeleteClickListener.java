/*
 * Per-row click handler that passes its tape to the holder's action listener through onTapeInfo.
 * The listener is looked up at click time, and with none set the click does nothing.
 */
package app.sermon.download;

import android.view.View;

import archive2.ArchiveItem2;

public final class TapeDeleteClickListener implements View.OnClickListener {

    public final TapeScheduleViewHolder owner;
    public final ArchiveItem2 tape;

    public TapeDeleteClickListener(TapeScheduleViewHolder owner, ArchiveItem2 tape, int position) {
        this.owner = owner;
        this.tape = tape;
    }

    @Override
    public final void onClick(View view) {
        TapeScheduleViewHolder owner = this.owner;
        // Each check throws NullPointerException, naming the field, when the holder or the tape is
        // null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
        ArchiveItem2 tape = this.tape;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tape, "$tape");
        ScheduleAdapter.OnTapeActionListener actions = owner.getActions();
        if (actions != null) {
            actions.onTapeInfo(tape);
        }
    }
}

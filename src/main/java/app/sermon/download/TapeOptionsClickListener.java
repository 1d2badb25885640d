/*
 * Per-row click handler that reports its tape to the holder's action listener via onTapeInfo. The
 * listener comes from the holder at click time, so one set after binding is used. With none set,
 * the click is ignored.
 */
package app.sermon.download;

import android.view.View;

import archive2.ArchiveItem2;

public final class TapeOptionsClickListener implements View.OnClickListener {
    public final TapeScheduleViewHolder owner;
    public final ArchiveItem2 tape;

    public TapeOptionsClickListener(TapeScheduleViewHolder owner, ArchiveItem2 tape, int position) {
        this.owner = owner;
        this.tape = tape;
    }

    @Override
    public final void onClick(View view) {
        TapeScheduleViewHolder tapeHolderHere = this.owner;
        // Throws NullPointerException, naming the field, when the holder or the tape is null.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tapeHolderHere, "this$0");
        ArchiveItem2 tapeHere = this.tape;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tapeHere, "$tape");
        ScheduleAdapter.OnTapeActionListener actions = tapeHolderHere.getActions();
        if (actions != null) {
            actions.onTapeInfo(tapeHere);
        }
    }
}

/*
 * Per-row click handler that passes its tape and position to the listener given at construction,
 * so a listener swapped in later is not seen. A null listener drops the click, while a null tape
 * throws NullPointerException.
 */
package app.sermon.download;

import android.view.View;

import archive2.ArchiveItem2;

public final class TapeItemClickListener implements View.OnClickListener {
    public final ScheduleAdapter.OnTapeClickListener listener;
    public final ArchiveItem2 tape;
    public final int position;

    public TapeItemClickListener(ScheduleAdapter.OnTapeClickListener listener, ArchiveItem2 tape, int position) {
        this.listener = listener;
        this.tape = tape;
        this.position = position;
    }

    @Override
    public final void onClick(View it) {
        ArchiveItem2 tapeMain = this.tape;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tapeMain, "$tape");
        ScheduleAdapter.OnTapeClickListener listener = this.listener;
        if (listener != null) {
            listener.onTapeClick(tapeMain, this.position);
        }
    }
}

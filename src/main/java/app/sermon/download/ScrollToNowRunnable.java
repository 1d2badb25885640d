package app.sermon.download;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import archive2.ArchiveItem2;
import archive2.ArchiveItemInfo;

import schedule.ScheduleDateTime;

import time.ScheduleTime;

import java.util.Iterator;
import java.util.List;

/**
 * Smooth-scrolls the schedule list so the tape now playing sits near the middle of the list.
 */
public final class ScrollToNowRunnable implements Runnable {
    public final RecyclerView.w_2 smoothScroller;
    public final LinearLayoutManager layoutManager;
    public final List tapes;
    public final ScheduleDateTime now;

    public ScrollToNowRunnable(LinearLayoutManager layoutManager, List tapes, RecyclerView.w_2 smoothScroller, ScheduleDateTime now) {
        this.layoutManager = layoutManager;
        this.tapes = tapes;
        this.smoothScroller = smoothScroller;
        this.now = now;
    }

    @Override
    public final void run() {
        LinearLayoutManager layoutManager = this.layoutManager;
        List tapes = this.tapes;
        RecyclerView.w_2 smoothScroller = this.smoothScroller;
        ScheduleTime now = this.now;
        tb.j_2.f(layoutManager, "$layoutManager");
        tb.j_2.f(smoothScroller, "$smoothScroller");
        tb.j_2.f(now, "$now");
        int screenHeight = layoutManager.G0();
        int headerHeight = layoutManager.F0();
        // Half of this height is later subtracted from an item index, mixing pixels with
        // positions.
        int recyclerHeight = screenHeight - headerHeight;
        int halfSpan = recyclerHeight / 2;

        tb.j_2.e(tapes, "it");

        Iterator iterator = (Iterator) new jb.m_2(tapes).invoke();
        tb.j_2.f(iterator, "iterator");

        jb.s_2 indexedObj = null;
        int i = 0;
        boolean flag = false;

        // Find the tape that is playing right now, if any
        while (true) {
            // Reset each pass, so an exhausted iterator leaves null and the scroll targets
            // position 0.
            indexedObj = null;

            if (!iterator.hasNext()) {
                break;
            }
            int iInt = i + 1;

            // Index overflow guard; the helper call throws before the throw null is reached.
            if (i < 0) {
                androidx.activity.r_2.U();
                throw null;
            }

            Object next;
            indexedObj = new jb.s_2(i, next = iterator.next());

            ArchiveItem2 archiveItem2 = (ArchiveItem2) next;

            long nowMillis = now.millis;
            archiveItem2.getClass();

            long start = ArchiveItemInfo.ArchiveItemUtils.startTimeOf(archiveItem2).millis;
            // Both bounds are exclusive: a tape starting or ending exactly now doesn't match.
            if (nowMillis > start && now.millis < ArchiveItemInfo.ArchiveItemUtils.endTimeOf(archiveItem2).millis) {
                flag = true;
            }

            if (flag) {
                break;
            }
            i = iInt;
        }

        jb.s_2<ArchiveItem2> nowIndex = indexedObj;

        int nowPosition = nowIndex == null ? 0 : nowIndex.a;
        int normalizedIdx;

        // Clamped so the target is never negative; e.g. index 12, halfSpan 5 gives 7.
        if (nowPosition < halfSpan) {
            normalizedIdx = 0;
        } else {
            normalizedIdx = nowPosition - halfSpan;
        }
        smoothScroller.a = normalizedIdx;
        layoutManager.t0(smoothScroller);
    }
}

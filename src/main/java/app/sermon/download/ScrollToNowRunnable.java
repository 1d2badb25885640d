/*
 * Runnable that smooth-scrolls a tape list so the tape airing at a given moment sits near
 * mid-screen. It counts the visible rows, then finds the first tape whose start and end times
 * bracket the moment. It targets a position half a screen above that tape, clamped at 0. When no
 * tape matches, the target is 0.
 */
package app.sermon.download;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import archive2.ArchiveItem2;
import archive2.ArchiveItemInfo;

import org.joda.time.DateTime;

import java.util.Iterator;
import java.util.List;

public final class ScrollToNowRunnable implements Runnable {
    public final RecyclerView.SmoothScroller smoothScroller;
    public final LinearLayoutManager layoutManager;
    public final List tapes;
    public final DateTime now;

    public ScrollToNowRunnable(LinearLayoutManager layoutManager, List tapes, RecyclerView.SmoothScroller smoothScroller, DateTime now) {
        this.layoutManager = layoutManager;
        this.tapes = tapes;
        this.smoothScroller = smoothScroller;
        this.now = now;
    }

    @Override
    public final void run() {
        LinearLayoutManager layoutManager = this.layoutManager;
        List tapes = this.tapes;
        RecyclerView.SmoothScroller smoothScroller = this.smoothScroller;
        DateTime now = this.now;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(layoutManager, "$layoutManager");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(smoothScroller, "$smoothScroller");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(now, "$now");
        // These are adapter positions of the last and first visible rows, not pixel heights, so
        // their difference counts rows.
        int screenHeight = layoutManager.findLastVisibleItemPosition();
        int headerHeight = layoutManager.findFirstVisibleItemPosition();
        // Half the count of visible rows is later subtracted from the index of the current tape.
        int recyclerHeight = screenHeight - headerHeight;
        // Example: first visible 3 and last visible 13 give 10 rows, so halfSpan is 5.
        int halfSpan = recyclerHeight / 2;

        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(tapes, "it");

        Iterator iterator = tapes.iterator();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(iterator, "iterator");

        kotlin.collections.IndexedValue indexedObj = null;
        int i = 0;
        boolean flag = false;

        // Find the tape that is playing right now, if any
        while (true) {
            // Reset on each pass, so when the iterator runs out without a match the result stays
            // null and the list scrolls to 0.
            indexedObj = null;

            if (!iterator.hasNext()) {
                break;
            }
            int iInt = i + 1;

            // i turns negative only after the index passes Integer.MAX_VALUE, which Kotlin reports
            // as an index overflow.
            if (i < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }

            Object next;
            indexedObj = new kotlin.collections.IndexedValue(i, next = iterator.next());

            ArchiveItem2 archiveItem2 = (ArchiveItem2) next;

            long nowMillis = now.getMillis();
            archiveItem2.getClass();

            long start = ArchiveItemInfo.ArchiveItemUtils.startTimeOf(archiveItem2).getMillis();
            // Both bounds are exclusive, so a tape whose start or end equals now is not chosen.
            if (nowMillis > start && now.getMillis() < ArchiveItemInfo.ArchiveItemUtils.endTimeOf(archiveItem2).getMillis()) {
                flag = true;
            }

            if (flag) {
                break;
            }
            i = iInt;
        }

        kotlin.collections.IndexedValue<ArchiveItem2> nowIndex = indexedObj;

        int nowPosition = nowIndex == null ? 0 : nowIndex.getIndex();
        int normalizedIdx;

        // With halfSpan 5, a current tape at index 20 targets 15. One at index 2 would give -3 and
        // is clamped to 0.
        if (nowPosition < halfSpan) {
            normalizedIdx = 0;
        } else {
            normalizedIdx = nowPosition - halfSpan;
        }
        // The target must be set before the scroller is started toward it.
        smoothScroller.setTargetPosition(normalizedIdx);
        layoutManager.startSmoothScroll(smoothScroller);
    }
}

/*
 * A vertical, non-reversed linear layout manager whose smooth scrolling stops with the target item
 * centred rather than aligned to an edge. smoothScrollToPosition creates a CenterSmoothScroller
 * for the requested position and starts it. The scroller's calculateDtToFit supplies the offset.
 */
package org.torvitia.lifeline.ui.collection;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {
    public CenterLayoutManager() {
        super(null, LinearLayoutManager.VERTICAL, false);
    }

    // Smooth scroll that brings the target position to the centre of the list.
    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int pos) {
        final CenterSmoothScroller centeredSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        centeredSmoothScroller.setTargetPosition(pos);
        this.startSmoothScroll(centeredSmoothScroller);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }



    public static final class CenterSmoothScroller extends LinearSmoothScroller {

        public CenterSmoothScroller(Context context) {
            super(context);
        }

        // Distance between the centre of the box and the centre of the view.
        @Override
        public final int calculateDtToFit(int center1, int margin, int max1, int min, int top) {
            // Box centre minus view centre, with integer halves; e.g. box 0–1000 and view 100–300
            // gives 500 − 200 = 300. The snap preference is ignored.
            return ((min - max1) / 2 + max1) - ((margin - center1) / 2 + center1);
        }
    }
}

/*
 * Reports taps on RecyclerView rows to a callback without taking touch events away from the list.
 * Each intercepted event is hit-tested against the visible children. Only events over a child,
 * with a callback set, reach the gesture detector, which uses TapGestureListener to say when a
 * single tap ends. On that tap the child and its adapter position go to the callback.
 */
package app.collection;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemClickListener2 implements RecyclerView.OnItemTouchListener {
    public final GestureDetector gestureDetector;
    public final OnItemClickCallback callback;

    public interface OnItemClickCallback {
        void onItemClick(View childView, int position);
    }

    public ItemClickListener2(Context context, final OnItemClickCallback callback) {
        this.callback = callback;
        gestureDetector = new GestureDetector(context, new TapGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // The hit test uses the touch point relative to the RecyclerView, the same frame as the
        // children's left, top, right and bottom.
        View childView = findChildViewUnder(view, e.getX(), e.getY());
        // Because of short-circuiting, the gesture detector only sees events over a child while a
        // callback is set, so taps that start in empty space are never tracked.
        if (childView != null && callback != null && gestureDetector.onTouchEvent(e)) {
            // Stays -1 when the child has no view holder.
            int position = -1;
            RecyclerView.ViewHolder viewHolder = view.getChildViewHolder(childView);
            if (viewHolder != null) {
                // This can also be RecyclerView.NO_POSITION (-1) while an adapter update is still
                // pending layout.
                position = viewHolder.getAbsoluteAdapterPosition();
            }
            callback.onItemClick(childView, position);
        }
        // Always false, so the list never intercepts and keeps scrolling normally; children still
        // get their own touches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }

    /**
     * Given an (x, y) point relative to the RecyclerView, find the child view that was touched
     * (if any).
     */
    private static View findChildViewUnder(RecyclerView recyclerView, float x, float y) {
        View childView;
        int count = recyclerView.getChildCount();
        // Walks from the last child to the first, so where children overlap, the one drawn on top
        // wins.
        for (int i = count - 1; i >= 0; i--) {
            childView = recyclerView.getChildAt(i);
            float translationX = childView.getTranslationX();
            float translationY = childView.getTranslationY();
            // Edges are inclusive and include translation, so a view that is moved by an animation
            // is hit where it is drawn.
            if (x >= childView.getLeft() + translationX &&
                    x <= childView.getRight() + translationX &&
                    y >= childView.getTop() + translationY &&
                    y <= childView.getBottom() + translationY) {
                return childView;
            }
        }
        return null;
    }

}

package org.torvitia.lifeline.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout that remembers where each down event started and does not
 * intercept move events that travel horizontally past the touch slop, so horizontal
 * scrolling reaches the child views.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public final int mTouchSlop;
    public float mDownX;

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The X of the down event is kept so later moves in the same gesture can be
                // measured against it.
                final MotionEvent downEvent = MotionEvent.obtain(ev);
                mDownX = downEvent.getX();
                downEvent.recycle();
                break;
            case MotionEvent.ACTION_MOVE:
                // if were horizontally scrolling, don't intercept
                if(Math.abs(ev.getX()-mDownX) > mTouchSlop) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }
}

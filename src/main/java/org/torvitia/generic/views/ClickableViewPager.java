/*
 * ViewPager that reports raw touches and single taps to its own listeners while paging keeps
 * working. Each event reaches the stored touch listener and a GestureDetector once, and the
 * detector's onSingleTapUp calls the stored click listener. setOnClickListener and
 * setOnTouchListener keep the listeners in fields instead of the View's own, so those listeners
 * never decide whether the pager consumes an event.
 */
package org.torvitia.generic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Custom ViewPager class to allow the viewpager to detect taps and actually have taps
 * propagate down the view-chain.
 */
public class ClickableViewPager extends ViewPager implements GestureDetector.OnGestureListener {
    GestureDetector gestureDetector;
    OnTouchListener onTouchListener;
    OnClickListener onClickListener;

    public ClickableViewPager(Context context) {
        super(context);
        init();
    }

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        gestureDetector = new GestureDetector(getContext(), this);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        // Returning false claims nothing, and both touch methods discard the detector's result
        // anyway.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener's return value is ignored, so ViewPager alone decides interception.
        if (onTouchListener != null) {
            onTouchListener.onTouch(this, ev);
        }
        // Feeding the detector here lets taps that land on child views still reach onSingleTapUp,
        // because interception sees events bound for children.
        gestureDetector.onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Events the pager handles itself skip interception, so listeners see them here. The down
     * event has already passed through interception.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            if (onTouchListener != null) {
                onTouchListener.onTouch(this, ev);
            }
            gestureDetector.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // Fires for a tap that lifts without a scroll or a long press, and its return value has no
        // effect.
        if (onClickListener != null) {
            onClickListener.onClick(this);
        }
        return false;
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }
}

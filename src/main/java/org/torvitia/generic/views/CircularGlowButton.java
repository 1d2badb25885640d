/*
 * Custom view drawn as a solid circle under a half-transparent glow circle whose radius grows from
 * 90% to 100% on press. A press starts a 100 ms animator that feeds setGlowRadiusPercent, which
 * redraws; release or cancel stops it and sets the glow to 0. The color comes from
 * setPrimaryForegroundColor and is red by default.
 */
package org.torvitia.generic.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class CircularGlowButton extends View {
    ValueAnimator animator;
    private Paint paint;
    private int primaryForegroundColor = Color.RED;
    /**
     * Fraction of the radius used for the glow circle; 0 draws nothing.
     */
    private float glowRadiusPercent = 0f;

    public CircularGlowButton(Context context) {
        super(context);
        init();
    }

    public CircularGlowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularGlowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // One bound serves as both right and bottom, so the circle fits a square; e.g. a 200×100
        // view without padding gives rect 0,0–100,100 and radius 50, making the solid circle 45
        // and the glow at most 50.
        int smallest = Math.min(getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        RectF rect = new RectF(getPaddingLeft(), getPaddingTop(), smallest, smallest);
        int radius = Math.round(rect.width() / 2f);

        paint.setColor(primaryForegroundColor);
        canvas.drawCircle(rect.centerX(), rect.centerY(), radius * .9f, paint);

        // Alpha 127 is about half opacity, so the glow tints the solid circle and shows as a ring
        // beyond 90%.
        paint.setColor(Color.argb(127, Color.red(primaryForegroundColor),
                Color.green(primaryForegroundColor), Color.blue(primaryForegroundColor)));
        canvas.drawCircle(rect.centerX(), rect.centerY(), radius * glowRadiusPercent, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Starting at 0.90, the solid circle's size, makes the glow expand outward from its
            // edge.
            animator = ValueAnimator.ofFloat(0.90f, 1f);
            animator.setDuration(100);
            animator.setRepeatCount(0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float toSet = (float) animation.getAnimatedValue();
                    setGlowRadiusPercent(toSet);
                }
            });
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // On release or cancel, the glow is removed and the animator is dropped, so the next
            // press starts a new animation.
            if (animator != null) {
                animator.cancel();
                animator = null;
                setGlowRadiusPercent(0f);
            }
        }
        // Returning true consumes every event, so the view keeps receiving moves and the up event
        // after a down.
        return true;
    }

    public void setGlowRadiusPercent(float percent) {
        this.glowRadiusPercent = percent;
        invalidate();
    }

    public void setPrimaryForegroundColor(int color) {
        this.primaryForegroundColor = color;
        invalidate();
    }
}

/*
 * Custom view that draws a progress ring: a sweep-gradient wedge whose inner 90% is then cleared,
 * leaving a band one tenth of the radius wide. In determinate mode the wedge starts at the top and
 * covers progress / maxProgress of the circle, while in indeterminate mode a quarter-circle wedge
 * is rotated by that same fraction. setIndeterminate drives the rotation by feeding a
 * CustomValueAnimator's 0–100 values into setProgress, and every setter redraws. In the layout
 * editor a full ring is drawn instead.
 */
package org.torvitia.generic.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import org.torvitia.generic.CustomValueAnimator;

public class CircularProgressBar extends View {
    /**
     * Assigning these fields directly does not redraw; the setters call invalidate.
     */
    public int progress = 50;
    public int maxProgress = 100;
    /**
     * Non-null only while indeterminate mode is animating.
     */
    CustomValueAnimator animator;
    boolean isIndeterminate = false;
    private Paint paint;
    private int primaryForegroundColor = Color.RED;

    public CircularProgressBar(Context context) {
        super(context);
        init();
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public boolean getIndeterminate() {
        return isIndeterminate;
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

        int smallest = Math.min(getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // maxProgress must be nonzero, because with 0 the ratio becomes infinite or NaN; e.g. 30
        // of 120 gives 0.25.
        float progressPercent = ((float) progress) / ((float) maxProgress);
        RectF rect = new RectF(getPaddingLeft(), getPaddingTop(), smallest, smallest);
        int radius = Math.round(rect.width() / 2f);

        // Layout editor preview: a full ring fading from transparent to solid clockwise from the
        // top, regardless of progress.
        if (isInEditMode()) {
            paint.setColor(primaryForegroundColor);
            canvas.save();
            canvas.rotate(-90f, rect.centerX(), rect.centerY());
            SweepGradient gradient = new SweepGradient(rect.centerX(), rect.centerY(),
                    Color.argb(0, Color.red(primaryForegroundColor),
                            Color.green(primaryForegroundColor), Color.blue(primaryForegroundColor)),
                    primaryForegroundColor);
            paint.setShader(gradient);
            canvas.drawArc(rect, 0, 360, true, paint);
            paint.setShader(null);
            canvas.restore();
            paint.setColor(Color.TRANSPARENT);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawCircle(rect.centerX(), rect.centerY(), .9f * radius, paint);
            paint.setXfermode(null);
        } else {
            // clear out the inside
            paint.setColor(Color.TRANSPARENT);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawCircle(rect.centerX(), rect.centerY(), radius, paint);
            paint.setXfermode(null);

            // set up the actual drawing now
            paint.setColor(primaryForegroundColor);
            canvas.save();
            if (isIndeterminate) {
                // Rotating by -180 + 360 × fraction puts the wedge's start at 9 o'clock when the
                // fraction is 0; e.g. progress 25 of 100 rotates by -90, so the wedge spans 12 to
                // 3 o'clock.
                canvas.rotate(-180 + 360f * progressPercent, rect.centerX(), rect.centerY());

                int[] colors = new int[]{
                        Color.argb(0, Color.red(primaryForegroundColor),
                                Color.green(primaryForegroundColor), Color.blue(primaryForegroundColor)),
                        primaryForegroundColor
                };
                // Stop 0.25 is a quarter turn, so the gradient reaches full color exactly at the
                // 90° edge of the wedge.
                float[] stops = new float[]{0, .25f};
                SweepGradient gradient = new SweepGradient(rect.centerX(), rect.centerY(), colors, stops);
                paint.setShader(gradient);
                canvas.drawArc(rect, 0, 90, true, paint);
                paint.setShader(null);
            } else {
                // Rotating by -90 moves the start of both gradient and arc from 3 o'clock to 12
                // o'clock.
                canvas.rotate(-90f, rect.centerX(), rect.centerY());
                int[] colors = new int[]{
                        Color.argb(0, Color.red(primaryForegroundColor),
                                Color.green(primaryForegroundColor), Color.blue(primaryForegroundColor)),
                        primaryForegroundColor
                };
                // Ending the gradient at the fraction makes the arc fade in from transparent at
                // the top to solid at its leading edge; e.g. 0.5 draws a 180° arc that reaches
                // full color at 6 o'clock.
                float[] stops = new float[]{0, progressPercent};
                SweepGradient gradient = new SweepGradient(rect.centerX(), rect.centerY(), colors, stops);
                paint.setShader(gradient);
                canvas.drawArc(rect, 0, 360f * progressPercent, true, paint);
                paint.setShader(null);
            }
            canvas.restore();
            paint.setColor(Color.TRANSPARENT);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawCircle(rect.centerX(), rect.centerY(), .9f * radius, paint);
            paint.setXfermode(null);
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        this.isIndeterminate = indeterminate;
        // A running animator is stopped and progress reset to 0 before the new mode applies, so
        // two animators never drive setProgress together.
        if (animator != null) {
            animator.cancel();
            animator = null;
            setProgress(0);
        }
        if (isIndeterminate) {
            // Its 0–100 values become raw progress, so a full turn needs maxProgress 100; e.g.
            // with maxProgress 200 the wedge covers half a turn.
            animator = new CustomValueAnimator(0, 100);
            animator.setUpdateListener(new CustomValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(int value) {
                    setProgress(value);
                }
            });
            animator.start();
        }
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setPrimaryForegroundColor(int color) {
        this.primaryForegroundColor = color;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}

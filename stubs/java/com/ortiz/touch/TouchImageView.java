// Stand-in written for this project: replaces TouchImageView (com.ortiz.touch, not served by the registry). An
// ImageView that zooms by pinch and double tap and pans while zoomed; unzoomed it shows its scale type as usual.
package com.ortiz.touch;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 3f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private ScaleType unzoomedScaleType;
    private final Matrix zoomMatrix = new Matrix();
    private float zoom = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        unzoomedScaleType = super.getScaleType();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoom > 1f) resetZoom();
                else zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                return true;
            }

            // Panning follows the drag only, with no fling afterwards, unlike the library's view,
            // which keeps the image moving after a fling.
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (zoom <= 1f) return false;
                zoomMatrix.postTranslate(-dx, -dy);
                applyZoom();
                return true;
            }
        });
        setClickable(true);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any scale type is accepted here, FIT_START and FIT_END included; the library's view
        // throws UnsupportedOperationException for those two.
        if (scaleType != ScaleType.MATRIX) unzoomedScaleType = scaleType;
        resetZoom();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    /** Width of the image as it is shown now, in pixels. */
    public float getImageWidth() {
        Drawable drawable = getDrawable();
        if (drawable == null) return 0f;
        RectF shown = new RectF(drawable.getBounds());
        getImageMatrix().mapRect(shown);
        return shown.width();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) return super.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) return;
        if (zoom == 1f) {
            // Starts from what the unzoomed scale type shows.
            zoomMatrix.set(getImageMatrix());
        }
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        if (newZoom == 1f) {
            resetZoom();
            return;
        }
        zoomMatrix.postScale(newZoom / zoom, newZoom / zoom, focusX, focusY);
        zoom = newZoom;
        applyZoom();
    }

    /** Keeps the zoomed image covering the view where it is larger, centred where it is smaller. */
    private void applyZoom() {
        RectF shown = new RectF(getDrawable().getBounds());
        zoomMatrix.mapRect(shown);
        zoomMatrix.postTranslate(fit(shown.left, shown.right, getWidth()), fit(shown.top, shown.bottom, getHeight()));
        super.setScaleType(ScaleType.MATRIX);
        setImageMatrix(zoomMatrix);
    }

    private static float fit(float start, float end, int size) {
        if (end - start <= size) return (size - (end - start)) / 2f - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0f;
    }

    private void resetZoom() {
        zoom = 1f;
        if (unzoomedScaleType != null) super.setScaleType(unzoomedScaleType);
    }
}

/*
 * A two-state switch view that draws its own pill-shaped track and round knob on a canvas and
 * keeps its on/off state in a single boolean. setChecked and toggle change that boolean and call
 * invalidate, so the next onDraw pass moves the knob and recolours the track. Nothing here handles
 * touches, so callers must call toggle or setChecked themselves.
 */
package org.torvitia.lifeline.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import androidx.core.content.ContextCompat;

import org.torvitia.lifeline.R;

public class ToggleButtonView extends View implements Checkable
{
    public final int grayTextColor;
    public final int selectedColor;
    /**
     * Read by onDraw to choose the knob side and the track fill colour.
     */
    public boolean checked;
    /**
     * One Paint is reused for all four shapes, so each step below sets its own colour and style.
     * The stroke width set once at the start of the draw carries over to both circles.
     */
    public Paint paint;
    public RectF rect;


    public ToggleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        grayTextColor = ContextCompat.getColor(getContext(), R.color.menu_gray_text);
        selectedColor = ContextCompat.getColor(getContext(), R.color.toggle_button_selected);
        this.paint = new Paint();
        this.rect = new RectF();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width;
        int height;

        width = getWidth();
        height = getHeight();

        int circle_padding = 3;
        // The knob centre starts one radius in from the left edge. For example, width 100 and
        // height 40 give x = 20 unchecked and 100 - 20 = 80 checked.
        int circle_x = height / 2;
        // Rounds the vertical centre down. A height of 41 gives 20.0 rather than 20.5.
        double circle_y = Math.floor(height / 2f);

        if (this.checked) {
            circle_x = width - circle_x;
        }

        // Knob radius and track corner radius are both half the height minus the padding. Height
        // 40 gives 17, so the track ends form half circles around the knob.
        int circle_radius = height / 2 - circle_padding;

        // The track is inset by the padding on every side. With 100 x 40 it runs from (3,3) to
        // (97,37).
        this.rect.left = circle_padding;
        this.rect.top = circle_padding;
        this.rect.right = width - circle_padding;
        this.rect.bottom = height - circle_padding;

        this.paint.setColor(Color.GRAY);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(3);
        this.paint.setAntiAlias(true);
        // The gray outline is drawn first, then filled over with the state colour using the same
        // rect and radius.
        canvas.drawRoundRect(rect, circle_radius, circle_radius, this.paint);

        this.paint.setColor(this.checked ? selectedColor : grayTextColor);
        this.paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(rect, circle_radius, circle_radius, this.paint);

        this.paint.setColor(Color.GRAY);
        this.paint.setStyle(Paint.Style.STROKE);
        // Same two-step order for the knob: a gray outline, then a white fill on top.
        canvas.drawCircle(circle_x, (float)circle_y, (float) circle_radius, this.paint);

        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(Color.WHITE);
        canvas.drawCircle(circle_x, (float)circle_y, (float) circle_radius, this.paint);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public final boolean isChecked() {
        return this.checked;
    }

    @Override
    public final void toggle() {
        this.checked = !this.checked;
        invalidate();
    }
}

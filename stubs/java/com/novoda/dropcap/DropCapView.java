// Stand-in written for this project: replaces novoda's DropCapView (com.novoda.dropcap, not served by the
// registry). Draws the first characters of its text as a large drop cap and flows the rest beside and below it.
package com.novoda.dropcap;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class DropCapView extends View {
    private static final float DROP_CAP_SCALE = 3.2f;

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint dropCapPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Rect dropCapBounds = new Rect();
    private String text = "";
    private int numberOfDropCaps = 1;
    private StaticLayout layout;

    public DropCapView(Context context) {
        this(context, null);
    }

    public DropCapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sorted by attribute id, as obtainStyledAttributes needs.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        float textSize = a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        int textColor = a.getColor(1, Color.DKGRAY);
        a.recycle();
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        // The cap is always 3.2 times the body text size and the same colour, both read only from
        // android:textSize and android:textColor; novoda's view sets the cap's and the copy's text
        // size and colour separately.
        dropCapPaint.setTextSize(textSize * DROP_CAP_SCALE);
        dropCapPaint.setColor(textColor);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        textChanged();
    }

    /** How many leading characters the drop cap takes. */
    public void setNumberOfDropCaps(int numberOfDropCaps) {
        this.numberOfDropCaps = Math.max(0, numberOfDropCaps);
        textChanged();
    }

    private void textChanged() {
        layout = null;
        requestLayout();
        invalidate();
    }

    private String dropCap() {
        return text.substring(0, Math.min(numberOfDropCaps, text.length()));
    }

    private StaticLayout buildLayout(int width) {
        String dropCap = dropCap();
        String rest = text.substring(dropCap.length());
        dropCapPaint.getTextBounds(dropCap, 0, dropCap.length(), dropCapBounds);
        final int margin = dropCap.isEmpty() ? 0 : (int) Math.ceil(dropCapPaint.measureText(dropCap) + textPaint.getTextSize() / 4);
        final int lines = dropCap.isEmpty() ? 0
                : (int) Math.ceil(dropCapBounds.height() / (double) textPaint.getFontSpacing());
        SpannableString spannable = new SpannableString(rest);
        spannable.setSpan(new LeadingMarginSpan.LeadingMarginSpan2() {
            @Override
            public int getLeadingMarginLineCount() {
                return lines;
            }

            @Override
            public int getLeadingMargin(boolean first) {
                return first ? margin : 0;
            }

            @Override
            public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                          CharSequence t, int start, int end, boolean first, Layout l) {
            }
        }, 0, rest.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return StaticLayout.Builder.obtain(spannable, 0, spannable.length(), textPaint, Math.max(width, margin + 1))
                .build();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        layout = buildLayout(width - getPaddingLeft() - getPaddingRight());
        int height = Math.max(layout.getHeight(), dropCap().isEmpty() ? 0 : dropCapBounds.height())
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layout == null) layout = buildLayout(getWidth() - getPaddingLeft() - getPaddingRight());
        String dropCap = dropCap();
        if (!dropCap.isEmpty()) {
            // The cap's top lines up with the top of the first text line.
            float top = getPaddingTop() + layout.getLineBaseline(0) + textPaint.getFontMetrics().ascent * 0.75f;
            canvas.drawText(dropCap, getPaddingLeft() - dropCapBounds.left, top - dropCapBounds.top, dropCapPaint);
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        layout.draw(canvas);
        canvas.restore();
    }
}

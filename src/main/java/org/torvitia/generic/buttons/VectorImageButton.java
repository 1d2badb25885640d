package org.torvitia.generic.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import org.torvitia.generic.AndroidUtils;
import org.torvitia.generic.R;
import org.torvitia.generic.VgrApp;

/**
 * A TextView that shows icon-font glyphs as a button and dims itself while pressed or disabled.
 */
@SuppressWarnings("WeakerAccess")
public class VectorImageButton extends TextView {

    public void init() {
        Typeface font = VgrApp.getFontManager().getFontFace("vgr-app-icons");
        this.setTypeface(font);
    }

    boolean hasOnClickListener = false;

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // The pressed dimming is applied only to enabled buttons with a click listener, so plain
        // labels never darken on touch.
        if (arg0.getAction() == MotionEvent.ACTION_DOWN && hasOnClickListener && this.isEnabled()) {
            VectorImageButton.this.getPaint().setColorFilter(new LightingColorFilter(Color.GRAY, 0));
            VectorImageButton.this.invalidate();
        } else if ((arg0.getAction() == MotionEvent.ACTION_UP || arg0.getAction() == MotionEvent.ACTION_CANCEL) && this.isEnabled()) {
            VectorImageButton.this.getPaint().setColorFilter(null);
            VectorImageButton.this.invalidate();
        }
        // The super call still handles click dispatch; the tint above only changes how the glyph
        // is drawn.
        return super.onTouchEvent(arg0);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Returning early when the state is unchanged avoids a redundant invalidate.
        if (enabled == this.isEnabled())
            return;
        super.setEnabled(enabled);
        if (enabled == true)
            VectorImageButton.this.getPaint().setColorFilter(null);
        else
            VectorImageButton.this.getPaint().setColorFilter(new LightingColorFilter(Color.GRAY, 0));
        VectorImageButton.this.invalidate();
    }

    /**
     * Constructor
     *
     * @param context
     */
    public VectorImageButton(Context context) {
        super(context);
        init();
    }

    /**
     * The listener is tracked here because the touch handler only dims buttons that respond to
     * clicks.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        hasOnClickListener = (l != null);
        super.setOnClickListener(l);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public VectorImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.VectorImageButton);

        // Check for a passed font in the typed array.
        String fontType = arr.getString(R.styleable.VectorImageButton_VectorImagVectorImageButton_fontButton_font);

        arr.recycle();
       // In the layout editor the font manager is not consulted, so previews keep the default
       // typeface.
       if (this.isInEditMode()) return;

        if (AndroidUtils.isNullOrEmptyStr(fontType)) {
            init();
        } else if (!fontType.equals("roboto")) {
            // "roboto" keeps the default typeface
            Typeface fontFace = VgrApp.getFontManager().getFontFace(fontType);
            this.setTypeface(fontFace);
        }
    }

    /**
     * Constructor
     *
     * @param context   The context
     * @param attrs     The AttributeSet defined in XML's
     * @param _styleNum The default style attribute
     */
    public VectorImageButton(Context context, AttributeSet attrs, int _styleNum) {
        super(context, attrs, _styleNum);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.VectorImageButton);

        // Check for a passed font in the typed array.
        String fontType = arr.getString(R.styleable.VectorImageButton_VectorImagVectorImageButton_fontButton_font);

        arr.recycle();

        if (this.isInEditMode()) return;
        if (AndroidUtils.isNullOrEmptyStr(fontType)) {
            init();
        } else {
            if (fontType.equals("roboto")) {
                // As in the two-argument constructor, "roboto" keeps the default typeface.
            } else {
                Typeface fontFace = VgrApp.getFontManager().getFontFace(fontType);
                this.setTypeface(fontFace);
            }

        }

    }

}

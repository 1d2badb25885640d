/*
 * Builds VectorImageButton views on a bare Activity under VgrApp and checks which typeface each
 * constructor picks from the font attribute. Without the attribute the button uses the icon font
 * from VgrApp's font manager, and a named font is looked up in the same manager. The second half
 * follows the paint's colour filter. A press sets it once a click listener is attached, ACTION_UP
 * clears it, and disabling sets it until the button is enabled again.
 */
package org.torvitia.generic.buttons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.torvitia.generic.R;
import org.torvitia.generic.VgrApp;

/** Icon buttons draw with the icon font or the font their layout names, and grey out while pressed or disabled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VgrApp.class)
public class VectorImageButtonTest {

    @Test
    public void usesNamedFontAndGreysWhenPressedOrDisabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VectorImageButton icon = new VectorImageButton(activity, Robolectric.buildAttributeSet().build());
        assertNotNull(icon.getTypeface());
        assertEquals(VgrApp.getFontManager().getFontFace("vgr-app-icons"), icon.getTypeface());
        VectorImageButton named = new VectorImageButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.VectorImagVectorImageButton_fontButton_font, "LibreFranklin-Bold").build());
        assertEquals(VgrApp.getFontManager().getFontFace("LibreFranklin-Bold"), named.getTypeface());
        // "roboto" keeps the default typeface, whichever constructor builds the button.
        AttributeSet roboto = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.VectorImagVectorImageButton_fontButton_font, "roboto").build();
        // Comparing the two constructors' results checks that both treat roboto alike, without
        // relying on what that default typeface is.
        assertEquals(new VectorImageButton(activity, roboto).getTypeface(), new VectorImageButton(activity, roboto, 0).getTypeface());

        // Without a click listener a press leaves the glyph alone.
        icon.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNull(icon.getPaint().getColorFilter());
        icon.setOnClickListener(v -> { });
        icon.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNotNull(icon.getPaint().getColorFilter());
        icon.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertNull(icon.getPaint().getColorFilter());

        // Disabling alone sets the filter, with no touch involved.
        icon.setEnabled(false);
        assertNotNull(icon.getPaint().getColorFilter());
        icon.setEnabled(true);
        assertNull(icon.getPaint().getColorFilter());
    }
}

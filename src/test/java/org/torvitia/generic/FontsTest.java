/*
 * Loads four names through FontManager.getFontFace, each of which must return non-null, and six
 * other names through FontLoader.load, each of which must give something other than
 * Typeface.DEFAULT.
 */
package org.torvitia.generic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.font.FontLoader;

/** The fonts the screens name are found in the assets by both loaders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FontsTest {
    @Test
    public void namedFontsLoadFromAssets() {
        Context context = RuntimeEnvironment.getApplication();
        FontManager manager = new FontManager(context);
        for (String name : new String[]{"LibreFranklin-Thin", "icons-new", "vgr-app-icons", "vgr-eagle"}) {
            assertNotNull(name, manager.getFontFace(name));
        }
        for (String name : new String[]{"LibreFranklin-Light", "LibreFranklin-ThinItalic", "ShadowsIntoLight-Regular",
                "DroidSansMono-Regular", "Quicksand", "icons"}) {
            // assertNotSame compares references, so any Typeface object other than the shared
            // default passes.
            assertNotSame(name, Typeface.DEFAULT, FontLoader.load(context, name));
        }
    }
}

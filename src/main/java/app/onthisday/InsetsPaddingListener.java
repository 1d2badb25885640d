/*
 * Window-insets callback that pads a view to keep its content clear of the display cutout and
 * system bars, leaving left and right padding untouched and returning the insets unchanged so they
 * are not consumed.
 */
package app.onthisday;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import app.download.InitialPadding;
import kotlin.jvm.functions.Function3;

public final class InsetsPaddingListener implements Function3<View, WindowInsetsCompat, InitialPadding, WindowInsetsCompat> {

    @Override
    public final WindowInsetsCompat invoke(View obj, WindowInsetsCompat obj2, InitialPadding obj3) {
        applyInsets(obj, obj2, obj3);
        return obj2;
    }

    // Top padding follows the display cutout when there is one; bottom padding follows the insets.
    private void applyInsets(View view, WindowInsetsCompat windowInsets, InitialPadding initialPadding) {
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        int paddingTop = view.getPaddingTop();
        // Without a cutout the view keeps its current top padding, so repeated calls leave it as
        // it is.
        if (windowInsets.getDisplayCutout() != null) {
            paddingTop = windowInsets.getDisplayCutout().getSafeInsetTop();
        }
        // The bottom padding is replaced by the system-bar bottom inset, e.g. a 48px navigation
        // bar gives 48px padding whatever the earlier value was.
        view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), insets.bottom);
    }
}

/*
 * Sets a view's top padding from the display cutout's safe top inset and its bottom padding from
 * the system bars' bottom inset, keeps left and right padding, and returns the insets so they
 * still pass on.
 */
package app.brivador;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import app.download.InitialPadding;
import kotlin.jvm.functions.Function3;

import org.torvitia.lifeline.ui.qotd.QotdActivity;

/**
 * Applies the display cutout's top inset and the system bars' bottom inset as padding.
 */
public final class PaddingApplier implements Function3<View, WindowInsetsCompat, InitialPadding, WindowInsetsCompat> {
    @Override
    public final WindowInsetsCompat invoke(View view, WindowInsetsCompat insets, InitialPadding initialPadding) {
        int topCutoutPadding = QotdActivity.DEFAULT_INDEX;
        Insets newSystemBarPadding = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        int newBottomPadding = newSystemBarPadding.bottom;
        // With no cutout the current top padding stays. With a cutout whose safe top inset is 80
        // px, the top padding becomes 80 whatever the status bar height.
        topCutoutPadding = view.getPaddingTop();
        if (insets.getDisplayCutout() != null)
            topCutoutPadding = insets.getDisplayCutout().getSafeInsetTop();
        view.setPadding(view.getPaddingLeft(), topCutoutPadding, view.getPaddingRight(), newBottomPadding);
        return insets;
    }
}

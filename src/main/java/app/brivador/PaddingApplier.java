package app.brivador;

import android.view.View;

import graphics.Insets;
import insets.WindowInsetsCompat;

import app.download.InitialPadding;
import app.functions.Function3;
import lang.Unit;

import org.torvitia.lifeline.ui.qotd.QotdActivity;

/**
 * Applies the display cutout's top inset and the system bars' bottom inset as padding.
 */
public final class PaddingApplier implements Function3 {
    @Override
    public final Object invoke(Object viewArg, Object insetsArg, Object paddingArg) {
        View view = (View) viewArg;
        WindowInsetsCompat insets = (WindowInsetsCompat) insetsArg;
        InitialPadding initialPadding = (InitialPadding) paddingArg;
        int topCutoutPadding = QotdActivity.DEFAULT_INDEX;
        Insets newSystemBarPadding = insets.getSystemInsets();
        int newBottomPadding = newSystemBarPadding.bottom;
        // Top keeps the current padding unless a display cutout is present; then it takes the
        // cutout's safe top inset. Left and right are kept, and bottom always follows the system
        // bars.
        topCutoutPadding = view.getPaddingTop();
        if (insets.getDisplayCutout() != null)
            topCutoutPadding = insets.getDisplayCutout().getSafeInsetTop();
        view.setPadding(view.getPaddingLeft(), topCutoutPadding, view.getPaddingRight(), newBottomPadding);
        return Unit.INSTANCE;
    }
}

package app.onthisday;

import android.view.View;

import app.download.InitialPadding;
import o0.o0_2;

/**
 * Three-argument callback taking a view, insets and initial padding; arguments of other types
 * throw ClassCastException.
 */
public final class InsetsPaddingListener implements sb.q_2 {

    @Override
    public final Object f(Object obj, Object obj2, Object obj3) {
        return applyInsets(((View) obj), ((o0_2) obj2), ((InitialPadding) obj3));
    }

    // Top padding follows the display cutout when there is one; bottom padding follows the insets.
    private ib.h_2 applyInsets(View view, o0_2 windowInsets, InitialPadding initialPadding) {
        f0.d_2 insets = windowInsets.b();
        int paddingTop = view.getPaddingTop();
        // Without a cutout, the current top padding is kept; left and right are never changed.
        if (windowInsets.a() != null) {
            paddingTop = windowInsets.a().a();
        }
        view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), insets.d);
        return ib.h_2.a;
    }
}

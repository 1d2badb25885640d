/*
 * Calls View's transition alpha, transition visibility, bounds and matrix methods directly with no
 * fallback; ViewUtils chooses this class only on API 29 and later.
 */
package app.view;

import android.graphics.Matrix;
import android.view.View;

public final class ViewImplApi29 extends x_2 {

    @Override
    public final void b(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }

    @Override
    public final void c(View view, int visibility) {
        view.setTransitionVisibility(visibility);
    }

    @Override
    public final float getViewAlpha(View view) {
        return view.getTransitionAlpha();
    }

    @Override
    public final void setViewAlpha(View view, float f) {
        view.setTransitionAlpha(f);
    }

    @Override
    public final void transformMatrixToGlobal(View view, Matrix matrix) {
        view.transformMatrixToGlobal(matrix);
    }

    @Override
    public final void transformMatrixToLocal(View view, Matrix matrix) {
        view.transformMatrixToLocal(matrix);
    }
}

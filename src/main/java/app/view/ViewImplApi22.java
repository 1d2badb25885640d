/*
 * Adds setLeftTopRightBottom with the same guard: after the first NoSuchMethodError, this and
 * later calls do nothing.
 */
package app.view;

import android.annotation.SuppressLint;
import android.view.View;

public class ViewImplApi22 extends ViewImplApi19 {
    public static boolean sLeftTopRightBottomSupported = true;

    @SuppressLint(value={"NewApi"})
    @Override
    public void b(View view, int left, int top, int right, int bottom) {
        if (sLeftTopRightBottomSupported) {
            try {
                view.setLeftTopRightBottom(left, top, right, bottom);
                return;
            }
            catch (NoSuchMethodError noSuchMethodError) {
                sLeftTopRightBottomSupported = false;
            }
        }
    }
}

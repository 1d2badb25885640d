/*
 * Reads and writes a view's transition alpha and falls back to plain alpha once the call throws
 * NoSuchMethodError. The getter and setter share one static flag, so a failure in either switches
 * both to plain alpha.
 */
package app.view;

import android.annotation.SuppressLint;
import android.view.View;

public class ViewImplBase extends cc.n_2 {
    public static boolean sTransitionAlphaSupported = true;

    @SuppressLint(value={"NewApi"})
    public float getViewAlpha(View view) {
        if (sTransitionAlphaSupported) {
            try {
                return view.getTransitionAlpha();
            }
            catch (NoSuchMethodError noSuchMethodError) {
                sTransitionAlphaSupported = false;
            }
        }
        // Reached when the flag was already cleared or just cleared by the failed call above.
        return view.getAlpha();
    }

    @SuppressLint(value={"NewApi"})
    public void setViewAlpha(View view, float f) {
        if (sTransitionAlphaSupported) {
            try {
                view.setTransitionAlpha(f);
                return;
            }
            catch (NoSuchMethodError noSuchMethodError) {
                sTransitionAlphaSupported = false;
            }
        }
        view.setAlpha(f);
    }
}

/*
 * Calls View's matrix transforms directly and, on the first NoSuchMethodError, clears a static
 * flag so that later calls skip the attempt. Once a flag is cleared, that method leaves the matrix
 * unchanged. Both flags are static, so one failure disables the call for every instance.
 */
package app.view;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.view.View;

public class ViewImplApi19 extends ViewImplBase {
    public static boolean sTransformMatrixToGlobalSupported = true;
    public static boolean sTransformMatrixToLocalSupported = true;

    @SuppressLint(value={"NewApi"})
    public void transformMatrixToGlobal(View view, Matrix matrix) {
        if (sTransformMatrixToGlobalSupported) {
            try {
                view.transformMatrixToGlobal(matrix);
                return;
            }
            catch (NoSuchMethodError noSuchMethodError) {
                // The failed call is not retried and nothing else changes the matrix, so this call
                // and every later one return without transforming it.
                sTransformMatrixToGlobalSupported = false;
            }
        }
    }

    @SuppressLint(value={"NewApi"})
    public void transformMatrixToLocal(View view, Matrix matrix) {
        if (sTransformMatrixToLocalSupported) {
            try {
                view.transformMatrixToLocal(matrix);
                return;
            }
            catch (NoSuchMethodError noSuchMethodError) {
                sTransformMatrixToLocalSupported = false;
            }
        }
    }
}

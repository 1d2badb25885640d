/*
 * Applies window insets to a view. Its top margin is moved below any display cutout, and its
 * bottom padding is set to the system-bar inset. The insets are returned unchanged.
 */
package app.onthisday

import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import app.download.InitialPadding

object WindowInsetsPaddingListener : (View, WindowInsetsCompat, InitialPadding) -> WindowInsetsCompat {
    override fun invoke(
        view: View,
        windowInsets: WindowInsetsCompat,
        downloadItem: InitialPadding,
    ): WindowInsetsCompat {
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        // With no cutout, the view's current top padding is used as the top margin instead.
        var statusBarHeight = view.paddingTop
        if (windowInsets.displayCutout != null) {
            val cutout = windowInsets.displayCutout
            statusBarHeight = cutout!!.safeInsetTop
        }
        val params = view.layoutParams
        // The margin is set only for layout params that support margins, and reassigning them is
        // what applies it.
        if (params is ViewGroup.MarginLayoutParams) {
            params.setMargins(
                params.leftMargin,
                statusBarHeight,
                params.rightMargin,
                params.bottomMargin
            )
            view.layoutParams = params
        }
        // Only the bottom padding changes, taking insets.bottom; the other three sides keep their
        // current padding.
        view.setPadding(
            view.paddingLeft, view.paddingTop, view.paddingRight, insets.bottom
        )
        return windowInsets
    }
}

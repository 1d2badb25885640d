package journal

import android.view.View
import androidx.core.view.WindowInsetsCompat
import app.download.InitialPadding

object SystemBarsPaddingListener : (View, WindowInsetsCompat, InitialPadding) -> Unit {
    /**
     * Sets top padding for a cutout and bottom padding for the system bars; left and right stay as
     * they are.
     */
    override fun invoke(view: View, insets: WindowInsetsCompat, initialState: InitialPadding) {
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        // a display cutout's safe top inset replaces the view's own top padding
        val statusTop = insets.displayCutout?.safeInsetTop ?: view.paddingTop
        view.setPadding(view.paddingLeft, statusTop, view.paddingRight, systemInsets.bottom)
    }
}

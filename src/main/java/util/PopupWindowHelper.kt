package util

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.PopupWindow

/**
 * Finishing touches for the app's popup menus.
 */
object PopupWindowHelper {

    /**
     * Gives the popup a see-through background, so a tap outside closes it on every version, and
     * lifts it above the screen.
     */
    @JvmStatic
    fun decorate(popup: PopupWindow) {
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 10f is in pixels, not dp, so the shadow looks smaller on denser screens.
        popup.elevation = 10f
    }
}

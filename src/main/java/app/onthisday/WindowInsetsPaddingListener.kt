package app.onthisday

import android.view.View
import android.view.ViewGroup
import app.download.DownloadItem
import o0.o0_2

object WindowInsetsPaddingListener : (View, o0_2, DownloadItem) -> Unit {
    override fun invoke(
        view: View,
        windowInsets: o0_2,
        downloadItem: DownloadItem,
    ) {
        val insets = windowInsets.b()
        // Falls back to the existing top padding when no cutout is reported.
        var statusBarHeight = view.paddingTop
        if (windowInsets.a() != null) {
            val cutout = windowInsets.a()
            // With a cutout, its value becomes the top margin so the view sits below that area.
            statusBarHeight = cutout!!.a()
        }
        val params = view.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.setMargins(
                params.leftMargin,
                statusBarHeight,
                params.rightMargin,
                params.bottomMargin
            )
            view.layoutParams = params
        }
        // Only the bottom padding changes, taking insets.d; the other three sides keep their
        // current padding.
        view.setPadding(
            view.paddingLeft, view.paddingTop, view.paddingRight, insets.d
        )
    }
}

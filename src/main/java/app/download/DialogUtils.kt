/*
 * Provides two dialog helpers. One dims the screen behind a PopupWindow by editing its window
 * layout parameters. The other shows a non-cancelable no-network alert with retry and exit
 * buttons. Retry calls the listener's onShow with the open dialog.
 */
package app.download

import android.app.AlertDialog
import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import org.torvitia.lifeline.R

object DialogUtils {
    fun dimPopupBackground(window: PopupWindow) {
        // The view that holds the popup's window layout parameters is the content view or its
        // parent, depending on whether a background wraps it. From M on, it sits one level higher.
        val container =   
            if (window.background == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.contentView.parent as View
                } else {
                    window.contentView
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.contentView.parent.parent as View
                } else {
                    window.contentView.parent as View
                }
            }
        val wm: WindowManager 
            = window.contentView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val p = container.layoutParams as WindowManager.LayoutParams
        // Assigning replaces all existing flags with FLAG_DIM_BEHIND. A dimAmount of 0.5 darkens
        // the screen behind by half.
        p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        p.dimAmount = 0.5f
        wm.updateViewLayout(container, p)
    }

    fun showNoNetworkDialog(context: Context, listener: NoNetworkListener?) {
        val builder = AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert)
        builder.setCancelable(false)
        builder.setTitle(R.string.popup_no_network)
        builder.setMessage(context.getString(R.string.popup_no_network_description))
        builder.setPositiveButton(context.getString(R.string.retry), NoOpDialogClickListener())
        builder.setNegativeButton(context.getString(R.string.exit), DismissClickListener(listener))
        val dialog = builder.create()
        dialog.show()
        // getButton returns the button only after show. Replacing its click listener stops the
        // default dismiss, so retry keeps the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
            View.OnClickListener { listener?.onShow(dialog) }
        )
    }

    interface NoNetworkListener {
        fun onDismiss()
        fun onShow(dialog: AlertDialog)
    }
}

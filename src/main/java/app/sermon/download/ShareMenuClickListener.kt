/*
 * Shows a small share menu as a popup anchored to the clicked view, with a share row and a row
 * that opens the table app or continues in it. Each click inflates a fresh layout and popup and
 * stores the popup on the activity. The share row is hidden on two device kinds, and the popup's
 * upward offset shrinks to match.
 */
package app.sermon.download

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.font.FontLoader
import app.onthisday.ThirdPartyClickListener
import org.torvitia.generic.AndroidUtils
import org.torvitia.generic.Device
import org.torvitia.lifeline.R
import org.torvitia.lifeline.ui.voice.TapePlayerActivity
import util.PopupWindowHelper

class ShareMenuClickListener(private val activity: TapePlayerActivity, private val continueInTableApp: Boolean) : View.OnClickListener {
    override fun onClick(v: View) {
        val linearLayout = activity.layoutInflater.inflate(R.layout.voice_share_menu, null) as LinearLayout
        val font: Typeface = FontLoader.load(activity, "LibreFranklin-Light")

        // 	PopUpMenu
        val popup = PopupWindow(linearLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Outside touches and focus let a tap outside the popup or Back dismiss it.
        popup.isOutsideTouchable = true
        activity.popupWindow = popup
        popup.isFocusable = true

        val shareTv = linearLayout.findViewById<TextView>(R.id.shareTv)!!
        val openTableTv = linearLayout.findViewById<TextView>(R.id.openTableTv)!!
        when {
            Device.isHeroGeneric() || Device.isAgapaoGeneric() -> {
                shareTv.visibility = View.GONE
            }
        }
        shareTv.typeface = font
        shareTv.setOnClickListener(ThirdPartyClickListener(activity, 6))
        if (continueInTableApp) {
            openTableTv.text = activity.getString(R.string.radio_continue_in_table_app)
        }
        openTableTv.typeface = font
        openTableTv.setOnClickListener(TapeLaunchClickListener(activity, continueInTableApp))
        // Offsets are in dp. The popup moves 200 to the left and up by 180 when both rows show, or
        // by 120 when the share row is gone, starting from its drop-down position.
        val height = if (shareTv.visibility == View.GONE) 120f else 180f
        popup.showAsDropDown(v, -1*AndroidUtils.convertDpToPixel(200f, activity).toInt(), -1*AndroidUtils.convertDpToPixel(height, activity).toInt())
        PopupWindowHelper.decorate(popup)
    }
}

package app.settings

import android.view.View
import org.torvitia.lifeline.data.NetworkPreference
import org.torvitia.lifeline.ui.settings.SettingsActivity

/**
 * Type 0 allows night-time downloads on Wi-Fi only; type 1 turns the device notifications on.
 */
class WifiClickListener(private val activity: SettingsActivity, private val type: Int) : View.OnClickListener {
    /**
     * Together with WifiAndCellClickListener type 0 and ClickListener type 1, this covers all
     * three NetworkPreference values.
     */
    override fun onClick(view: View) {
        if (type == 0) {
            activity.viewModel.saveNightTimeDownloads(NetworkPreference.WIFI_ONLY)
        } else {
            activity.viewModel.offlineNotificationManager.enable()
        }
    }
}

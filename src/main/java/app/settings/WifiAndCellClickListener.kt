package app.settings

import android.view.View
import org.torvitia.lifeline.data.NetworkPreference
import org.torvitia.lifeline.ui.settings.SettingsActivity

/**
 * Type 0 allows night-time downloads on any network; type 1 makes the content language follow the
 * system language again.
 */
class WifiAndCellClickListener(private val activity: SettingsActivity, private val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (type == 0) {
            activity.viewModel.saveNightTimeDownloads(NetworkPreference.WIFI_AND_CELL)
        } else {
            // This key must match the one the language manager reads. apply() updates memory at
            // once and writes to disk in the background.
            activity.viewModel.languageManager.preferences.edit().putBoolean("automaticLanguageKey", true).apply()
        }
    }
}

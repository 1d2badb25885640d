/*
 * Serves two settings rows, chosen by the type given at construction. Any type other than 0 takes
 * the second branch.
 */
package app.settings

import android.content.Intent
import android.provider.Settings
import android.view.View
import org.torvitia.lifeline.ui.settings.SettingsActivity

/**
 * Type 0 turns audio autoplay on; type 1 opens the system settings.
 */
class AudioClickListener(private val activity: SettingsActivity, private val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (type == 0) {
            activity.viewModel.saveAutoPlayState(true)
        } else {
            // Opens the device's general settings screen, not a page for this app.
            activity.startActivity(Intent(Settings.ACTION_SETTINGS))
        }
    }
}

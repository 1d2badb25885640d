package app.settings

import android.view.View
import app.ui.dialogs.AboutDialog2
import org.torvitia.lifeline.ui.settings.SettingsActivity

/**
 * Type 0 turns the device notifications off; type 1 shows the about dialog.
 */
class AboutClickListener(private val activity: SettingsActivity, private val type: Int) : View.OnClickListener {
    /**
     * Each button gets its own instance, and the constructor's type picks the branch. Any type
     * other than 0 opens the about dialog.
     */
    override fun onClick(view: View) {
        if (type == 0) {
            activity.viewModel.offlineNotificationManager.disable()
        } else {
            AboutDialog2().show(activity.supportFragmentManager, "AboutDialog")
        }
    }
}

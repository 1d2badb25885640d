/*
 * Serves two settings rows, chosen by the type given at construction. Any type other than 0 turns
 * night-time downloads off.
 */
package app.settings

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.torvitia.lifeline.data.NetworkPreference
import org.torvitia.lifeline.ui.settings.SettingsActivity

/**
 * Type 0 signs in, then syncs the journal; type 1 turns night-time downloads off.
 */
class ClickListener(private val activity: SettingsActivity, private val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val viewModel = activity.viewModel
        if (type == 0) {
            // The journal refresh runs only in the login callback. It is launched in the view
            // model's applicationScope on the IO dispatcher, not on the click's thread.
            activity.settingsHelper.startLogin(activity) {
                viewModel.applicationScope.launch(Dispatchers.IO) { refreshUserJournalEntries(viewModel) }
            }
        } else {
            viewModel.saveNightTimeDownloads(NetworkPreference.NONE)
        }
    }
}

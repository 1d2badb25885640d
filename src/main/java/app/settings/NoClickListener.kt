/*
 * Serves two settings rows, chosen by the type given at construction. Any type other than 0 opens
 * the website.
 */
package app.settings

import android.content.Intent
import android.net.Uri
import android.view.View
import org.torvitia.lifeline.R
import org.torvitia.lifeline.ui.settings.SettingsActivity

/**
 * Type 0 turns audio autoplay off; type 1 opens the ministry website.
 */
class NoClickListener(private val activity: SettingsActivity, private val type: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (type == 0) {
            activity.viewModel.saveAutoPlayState(false)
        } else {
            // The address comes from a string resource. ACTION_VIEW lets the system choose the app
            // that shows it.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.branhamorg))))
        }
    }
}

/*
 * Gives the home screen activity its navigation to other screens and its banner countdown, on top
 * of RequestingActivityHost. Each open helper starts its target with the in-app entry point as the
 * refererSourceId extra and swaps in a fade transition. openMedia hands publication opening to
 * PublicationNavigator with the same entry point. refreshBanner reads App's shared banner state
 * and writes the timer once per call, so a ticking countdown needs repeated calls.
 */
package app.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.onthisday.RequestingActivityHost
import org.torvitia.lifeline.App
import org.torvitia.lifeline.R
import org.torvitia.lifeline.data.EntryPoint
import org.torvitia.lifeline.data.PublicationNavigator
import org.torvitia.lifeline.data.generated.Publication
import org.torvitia.lifeline.notif.PublicationNotificationState
import org.torvitia.lifeline.ui.activities.GoodNewsActivity
import org.torvitia.lifeline.ui.archive.ArchiveActivity
import org.torvitia.lifeline.ui.journal.JournalActivity
import org.torvitia.lifeline.ui.main.MainActivity
import org.torvitia.lifeline.ui.settings.SettingsActivity
import org.torvitia.lifeline.ui.textnotifications.TextNotificationActivity
import org.torvitia.lifeline.ui.voice.TapePlayerActivity
import java.util.Locale

/**
 * Base of the home screen: the common activity jobs plus the home screen's navigation and its
 * banner countdown.
 */
abstract class BaseActivity : RequestingActivityHost() {

    /**
     * Whatever the subclass returns here is also what getContainerView hands to the base class.
     */
    abstract fun getSwipeContainer(): View?

    override fun getContainerView(): View? = getSwipeContainer()

    /**
     * The injected flag makes every call after the first do nothing. The casts require a
     * MainActivity whose component implements MainInjector, or they throw ClassCastException.
     */
    override fun inject() {
        if (injected) return
        injected = true
        (generatedComponent() as MainInjector).injectMainActivity(this as MainActivity)
    }

    fun showNotificationState(state: PublicationNotificationState) {
        showNotificationDialog(state)
    }

    fun openMedia(publication: Publication?) {
        PublicationNavigator.openPublication(this, publication, EntryPoint.IN_APP.value)
    }

    fun openAlerts() = open(TextNotificationActivity::class.java)

    fun openSettings() = open(SettingsActivity::class.java)

    fun openArchives() = open(ArchiveActivity::class.java)

    fun openJournal() = open(JournalActivity::class.java)

    fun openRadio() = open(TapePlayerActivity::class.java)

    fun openNews() = open(GoodNewsActivity::class.java)

    /**
     * The transition override follows startActivity so that it applies to the launch just started.
     */
    private fun open(target: Class<*>) {
        startActivity(Intent(this, target).putExtra("refererSourceId", EntryPoint.IN_APP.value))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Shows the time left until the banner's publication expires (App.startTimeMillis), as
     * hours:minutes:seconds; the timer is hidden when no banner session runs or the time is up.
     */
    fun refreshBanner() {
        // Returns without doing anything when the current layout has no timer view.
        val timer = findViewById<TextView>(R.id.bannerImageTimer) ?: return
        val left = App.startTimeMillis - System.currentTimeMillis()
        // The timer is hidden when sessionCount is zero or below, or when the deadline has passed.
        if (App.sessionCount <= 0 || left <= 0) {
            timer.visibility = View.INVISIBLE
            return
        }
        // For example, left = 3,725,400 ms gives 3725 seconds: 3725 / 3600 = 1, 3725 / 60 % 60 = 2
        // and 3725 % 60 = 5, shown as "01:02:05". Hours are not wrapped, so 100 hours shows as
        // "100:00:00". Locale.US keeps the digits ASCII.
        val seconds = left / 1000
        timer.text = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
        timer.visibility = View.VISIBLE
    }
}

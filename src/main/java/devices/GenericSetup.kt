package devices

import android.content.Intent
import org.torvitia.generic.VgrApp
import org.torvitia.lifeline.App

/**
 * The set-up of the Hero and Agapao tablets, as the app's start does it: stores whether this app's
 * notifications are allowed and tells the tablet. Run again after the content language changes.
 */
object GenericSetup {
    @JvmStatic
    fun run() {
        val allowed = App.AppHelpers.areHeroNotifsAllowed()
        // apply() finishes writing in the background, and the broadcast below does not wait for
        // it.
        VgrApp.getSharedPreferences().edit().putBoolean("allowHeroNotifs", allowed).apply()
        val action = if (allowed) "org.torvitia.tablet.enableLifelineNotifications"
        else "org.torvitia.tablet.disableLifelineNotifications"
        // This is an implicit broadcast, and only receivers registered for that action get it.
        VgrApp.getVgrAppContext().sendBroadcast(Intent(action))
    }
}

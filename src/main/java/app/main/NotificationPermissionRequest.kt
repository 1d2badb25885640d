/*
 * When invoked, requests the notification posting permission through the activity's permission
 * launcher.
 */
package app.main

import android.Manifest
import org.torvitia.lifeline.ui.main.MainActivity

class NotificationPermissionRequest(private val activity: MainActivity) :
    () -> Unit {
    override operator fun invoke() {
        activity.requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }
}

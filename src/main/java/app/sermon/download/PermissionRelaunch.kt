/*
 * Relaunches the activity's permission request with its permission array.
 */
package app.sermon.download

class PermissionRelaunch(val activity: TapeBasePlayerActivity) : () -> Unit {
    override fun invoke() {
        activity.requestPermissionLauncher.launch(activity.permissions)
    }
}

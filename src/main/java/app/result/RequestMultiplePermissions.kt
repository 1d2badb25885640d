/*
 * Turns an array of permission names into a request intent, then turns the reply into a map from
 * each name to whether it was granted. Before launching, getSynchronousResult can answer at once
 * for an empty request or for one whose permissions are all held already. parseResult reads the
 * parallel name and result arrays from the returned intent.
 */
package app.result

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat

class RequestMultiplePermissions : ActivityResultContract<Array<String>, Map<String, Boolean>>() {

    override fun createIntent(context: ComponentActivity, input: Array<String>): Intent {
        return Intent(ACTION_REQUEST_PERMISSIONS)
            .putExtra(EXTRA_PERMISSIONS, input)
    }

    override fun getSynchronousResult(
        context: ComponentActivity,
        input: Array<String>
    ): SynchronousResult<Map<String, Boolean>>? {
        // An empty request has nothing to ask, so it resolves to an empty map without launching
        // anything.
        if (input.isEmpty()) return SynchronousResult(emptyMap())
        val permissionArray = input
        var allGranted = true
        for (permission in permissionArray) {
            // One missing permission is enough to need the real request, so the scan stops there.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false
                break
            }
        }
        if (allGranted) {
            val permissionToGrantedMap = input.associate { permission -> permission to true }
            return SynchronousResult(permissionToGrantedMap)
        }
        // Null tells the caller there is no immediate answer, so the intent path must run.
        return null
    }

    /**
     * Converts the integer statuses into boolean - granted or not.
     *
     * If the given resultCode is not [Activity.RESULT_OK], returns an empty map.
     *
     * @return Map with granted or not statuses.
     */
    override fun parseResult(intent: Intent?, resultCode: Int): Map<String, Boolean> {
        // A cancelled or failed reply yields an empty map rather than a map of false values.
        if (resultCode != Activity.RESULT_OK) return emptyMap()

        return intent?.extractPermissionResults() ?: emptyMap()
    }

    companion object {
        private const val ACTION_REQUEST_PERMISSIONS =
            "androidx.activity.result.contract.action.REQUEST_PERMISSIONS"
        private const val EXTRA_PERMISSIONS = "androidx.activity.result.contract.extra.PERMISSIONS"
        private const val EXTRA_PERMISSION_GRANT_RESULTS =
            "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"


        internal fun Intent.extractPermissionResults(): Map<String, Boolean> {
            val permissions = getStringArrayExtra(EXTRA_PERMISSIONS)
            val grantResults = getIntArrayExtra(EXTRA_PERMISSION_GRANT_RESULTS)
            if (grantResults == null || permissions == null) return emptyMap()
            val grantState = grantResults.map { result -> result == PackageManager.PERMISSION_GRANTED }
            // zip pairs entries by index and stops at the shorter array, so three names with two
            // results drop the third name.
            return permissions.toList().zip(grantState).toMap()
        }
    }
}

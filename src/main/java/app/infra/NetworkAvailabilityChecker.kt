/*
 * Implements StatusCheck, reporting ready exactly when AndroidUtils says a network is available.
 */
package app.infra

import android.content.Context
import app.download.StatusCheck
import org.torvitia.generic.AndroidUtils

class NetworkAvailabilityChecker(private val context: Context) : StatusCheck {
    override fun isReady(): Boolean =
        AndroidUtils.isNetworkAvailable(context)
}

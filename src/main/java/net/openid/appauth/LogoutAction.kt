package net.openid.appauth

import android.content.Intent

/**
 * What a browser request comes to: no browser to open it, or the intent that opens it.
 */
sealed class LogoutAction {
    /**
     * No app can open the request, so nothing is launched.
     */
    class NoBrowser : LogoutAction()

    class Launch(val intent: Intent) : LogoutAction()
}

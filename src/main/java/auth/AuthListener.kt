package auth

import net.openid.appauth.client.AuthException

/**
 * Hears the steps of a login. The repo reports steps through onEvent, failures through onFailure;
 * they reach onAuthEvent and onAuthCancel.
 */
interface AuthListener {
    fun onAuthStart()
    fun onAuthCancel()
    fun onAuthEvent(event: AuthEvent?)
    fun onServiceConfigReady()
    fun onCleanup()

    fun onEvent(event: AuthEvent) = onAuthEvent(event)
    /**
     * By default the step and the exception are dropped. Override this to learn why a login
     * failed.
     */
    fun onFailure(event: AuthEvent, ex: AuthException) = onAuthCancel()
    fun onBrowserLaunched() {}
    fun onLoginStart() = onAuthEvent(AuthEvent.AUTH_LOGIN_START)
}

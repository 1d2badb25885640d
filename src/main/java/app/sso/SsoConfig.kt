package app.sso

import android.app.Activity
import android.content.Intent
import auth.AuthConfig
import org.torvitia.lifeline.ui.splash.SplashActivity

/**
 * The app's OpenID client: a public client (code flow with PKCE, so no secret) of the sign-in
 * server at [HOST]; the redirect comes back to the app's own scheme.
 */
class SsoConfig : AuthConfig {
    override fun getAuthorizationEndpoint() = "$DISCOVERY_URL/connect/authorize"
    override fun getClientId() = "org.torvitia.lifeline"
    override fun getClientSecret() = ""
    /**
     * This must match the redirect registered for this client. The logout uri below uses the same
     * app scheme.
     */
    override fun getRedirectUri() = "org.torvitia.lifeline://oauth2redirect"
    /**
     * offline_access is the OpenID scope that asks for a refresh token.
     */
    override fun getScope() = "openid profile offline_access"
    override fun getTokenEndpoint() = "$DISCOVERY_URL/connect/token"
    override fun getLogoutUri() = "org.torvitia.lifeline://loggedout"
    override fun getEndSessionEndpoint() = "$DISCOVERY_URL/connect/endsession"
    override fun getHost() = HOST
    override fun getDiscoveryUrl() = DISCOVERY_URL

    /**
     * The cast only changes the generic type that the interface asks for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getSplashActivity() = SplashActivity::class.java as Class<Activity>
    /**
     * Both are null, so login and logout go through the browser.
     */
    override fun getLoginIntent(): Intent? = null
    override fun getLogoutIntent(): Intent? = null

    companion object {
        const val HOST = "sso.example"
        /**
         * Every endpoint above is built from this path, so changing it moves them all together.
         */
        const val DISCOVERY_URL = "https://$HOST/identityVGR"
    }
}
